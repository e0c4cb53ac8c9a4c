/*
 * Lets the user pick the app language from nine fixed rows shown with LanguageListAdapter in a
 * vertical RecyclerView. initData fills the rows, marks the one whose flag matches
 * LanguageUtils.getLanguage and remembers its row in selectedIndex. onItemClick moves the mark,
 * calls applyLanguage with the new row's flag and shows a toast. Row index, pos and selectedIndex
 * all use the same numbering, 0 to 8.
 */
package com.elnoto.module.me.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import lib.common.utils.LanguageUtils;

import com.elnoto.R;
import com.elnoto.ui.adapter.BaseRecyclerAdapter;
import com.elnoto.ui.adapter.LanguageListAdapter;
import com.elnoto.entities.LanguageBean;
import com.elnoto.module.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class LanguageActivity extends BaseActivity implements BaseRecyclerAdapter.OnItemClickListener {

    private RecyclerView languageList;
    private LanguageListAdapter languageAdapter;
    private List<LanguageBean> languages;
    /**
     * Row index of the marked language; stays 0 when the stored flag matches no row.
     */
    private int selectedIndex;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_language;
    }

    @Override
    protected void initViews() {
        ImageView backButton = findViewOf(R.id.iv_header_bar_back);
        backButton.setOnClickListener(new LanguageBackListener(this));
        backButton.setImageResource(R.drawable.selector_back);
        TextView titleView = findViewOf(R.id.tv_header_bar_title);
        titleView.setText(getString(R.string.me_menu_language));
    }

    @Override
    protected void initPage() {
        super.initPage();
        isActive = true;
        // initData uses this list, so initPage must run first.
        languageList = findViewOf(R.id.rcv_language_list);
    }

    @Override
    protected void initData() {
        languageList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // Capacity 8 is only an initial size; the list grows to hold all nine rows.
        languages = new ArrayList<>(8);
        populateLanguages();
        selectCurrentLanguage();
        languageAdapter = new LanguageListAdapter(getApplicationContext(), languages);
        languageAdapter.setOnItemClickListener(this);
        languageList.setAdapter(languageAdapter);
    }

    private void populateLanguages() {
        // Each row gets a display name, a short flag string that selectCurrentLanguage matches and
        // that is passed to applyLanguage, and a pos equal to its index; for example, row 3 is
        // "it" with pos 3.
        for (int i = 0; i < 9; i++) {
            LanguageBean bean = new LanguageBean();
            bean.isSelected = false;
            switch (i) {
                case 0:
                    bean.name = getString(R.string.settings_language_zh_CN);
                    bean.flag = "cn";
                    bean.pos = i;
                    break;

                case 1:
                    bean.name = getString(R.string.settings_language_zh_TW);
                    bean.flag = "tw";
                    bean.pos = i;
                    break;

                case 2:
                    bean.name = getString(R.string.english);
                    bean.flag = "en";
                    bean.pos = i;
                    break;

                case 3:
                    bean.name = getString(R.string.italian);
                    bean.flag = "it";
                    bean.pos = i;
                    break;
                case 4:
                    bean.name = getString(R.string.german);
                    bean.flag = "ge";
                    bean.pos = i;
                    break;
                case 5:
                    bean.name = getString(R.string.russian);
                    bean.flag = "ru";
                    bean.pos = i;
                    break;
                case 6:
                    bean.name = getString(R.string.korean);
                    bean.flag = "ko";
                    bean.pos = i;
                    break;
                case 7:
                    bean.name = getString(R.string.spanish);
                    bean.flag = "es";
                    bean.pos = i;
                    break;
                case 8:
                    bean.name = getString(R.string.french);
                    bean.flag = "fr";
                    bean.pos = i;
                    break;

            }
            languages.add(bean);
        }
    }

    private void selectCurrentLanguage() {
        String flag = LanguageUtils.getLanguage(getApplicationContext());

        // Some cases read pos and some use a literal index, but since pos equals the index they
        // agree; for example, "ru" marks row 5 and sets selectedIndex to 5. A flag matching no
        // case marks nothing.
        switch (flag){
            case "cn":
                languages.get(0).isSelected = true;
                selectedIndex = languages.get(0).pos;
                break;
            case "tw":
                languages.get(1).isSelected = true;
                selectedIndex = languages.get(1).pos;

                break;
            case "en":
                languages.get(2).isSelected = true;
                selectedIndex = languages.get(2).pos;
                break;
            case "it":
                languages.get(3).isSelected = true;
                selectedIndex = 3;
                break;
            case "ge":
                languages.get(4).isSelected = true;
                selectedIndex = 4;
                break;
            case "ru":
                languages.get(5).isSelected = true;
                selectedIndex = 5;
                break;
            case "ko":
                languages.get(6).isSelected = true;
                selectedIndex = 6;
                break;
            case "es":
                languages.get(7).isSelected = true;
                selectedIndex = languages.get(7).pos;
                break;
            case "fr":
                languages.get(8).isSelected = true;
                selectedIndex = languages.get(8).pos;
                break;
        }

    }

    @Override
    public void onItemClick(View view, int position) {
        // Tapping the marked row returns before anything else, so the language is not re-applied
        // and no toast shows.
        if (selectedIndex == position) {
            return;
        }
        // Example: with "en" marked, tapping row 5 unmarks row 2, marks row 5, sets selectedIndex
        // to 5 and applies "ru".
        languages.get(selectedIndex).isSelected = false;
        LanguageBean bean = languages.get(position);
        bean.isSelected = true;
        languageAdapter.c();
        // selectedIndex is updated before applyLanguage, so the next tap compares against the new
        // row.
        selectedIndex = position;
        applyLanguage(bean.flag);
        showToast(getString(R.string.language_change_toast));
    }

    /**
     * Long presses are ignored.
     */
    @Override
    public void onItemLongClick(View view, int position) {

    }
}
