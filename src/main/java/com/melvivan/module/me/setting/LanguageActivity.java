/*
 * Shows a fixed list of twelve languages, marks the one matching the flag DeviceUtils returns for
 * this device, and on a long press makes the pressed language current for the whole app. initData
 * builds the list first, then marks the current entry, and only then hands the list to the
 * adapter, so the first draw already shows the selection. The list and selectedPosition are shared
 * state between setup and the long-press handler. Each entry's pos equals its list index, so
 * selectedPosition can be passed straight to get(). After a switch the activity starts
 * HomeActivity in a new task with a language-switch action.
 */
package com.melvivan.module.me.setting;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvivan.application.ElnetroApp;
import com.melvivan.entities.LanguageBean;
import com.melvivan.module.adpater.BaseRecyclerViewAdapter;
import com.melvivan.module.adpater.LanguageAdapter;
import com.melvivan.module.base.BaseActivity;
import com.melvivan.module.home.HomeActivity;
import com.elnoto.R;

import java.util.ArrayList;
import java.util.List;

import app.util3.DeviceUtils;

/**
 * 多語言切換
 * 切換語言後, 需要退出APP
 */

public class LanguageActivity extends BaseActivity implements BaseRecyclerViewAdapter.OnItemEventListener {
    private RecyclerView recyclerView;
    private LanguageAdapter adapter;
    /**
     * Built in list order by buildLanguageList. The adapter reads this same list, so selection
     * flags changed here appear after notifyDataSetChanged.
     */
    private List<LanguageBean> languageBeans;
    /**
     * List index of the marked entry. It stays 0 when the device flag matches none of the twelve
     * cases.
     */
    private int selectedPosition;

    @Override
    protected void initView() {
        super.initView();
        isTriggerExitAnim = true;
        recyclerView = customFindViewById(R.id.act_lang_rv);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_language_and_relevance;
    }

    @Override
    protected void initBar() {
        ImageView leftIv = customFindViewById(R.id.top_bar_left_iv);
        leftIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        leftIv.setImageResource(R.drawable.left_back_icon);
        TextView titleTv = customFindViewById(R.id.top_bar_title_tv);
        titleTv.setText(getString(R.string.language));
    }

    @Override
    protected void initData() {
        // No item animator is set, so row updates after a selection are drawn without animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        languageBeans = new ArrayList<>(11);
        // The order matters: selectCurrentLanguage reads entries by index, so it must run after
        // the list holds all twelve entries.
        buildLanguageList();
        selectCurrentLanguage();
        adapter = new LanguageAdapter(getApplicationContext(), languageBeans);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    //选择当前语言
    private void selectCurrentLanguage() {
        // Each flag maps to the index where buildLanguageList placed it. For example, "ru" marks
        // index 5 and sets selectedPosition to 5. A flag outside the twelve cases marks nothing
        // and leaves selectedPosition unchanged.
        String currentLang = DeviceUtils.getLanguageFlag(getApplicationContext());

        switch (currentLang) {
            case "cn":
                languageBeans.get(0).isSelected = true;
                selectedPosition = languageBeans.get(0).pos;
                break;
            case "tw":
                languageBeans.get(1).isSelected = true;
                selectedPosition = languageBeans.get(1).pos;
                break;
            case "en":
                languageBeans.get(2).isSelected = true;
                selectedPosition = languageBeans.get(2).pos;
                break;
            case "it":
                languageBeans.get(3).isSelected = true;
                selectedPosition = languageBeans.get(3).pos;
                break;
            case "ge":
                languageBeans.get(4).isSelected = true;
                selectedPosition = languageBeans.get(4).pos;
                break;
            case "ru":
                languageBeans.get(5).isSelected = true;
                selectedPosition = languageBeans.get(5).pos;
                break;
            case "ko":
                languageBeans.get(6).isSelected = true;
                selectedPosition = languageBeans.get(6).pos;
                break;
            case "es":
                languageBeans.get(7).isSelected = true;
                selectedPosition = languageBeans.get(7).pos;
                break;
            case "fr":
                languageBeans.get(8).isSelected = true;
                selectedPosition = languageBeans.get(8).pos;
                break;
            case "jp":
                languageBeans.get(9).isSelected = true;
                selectedPosition = languageBeans.get(9).pos;
                break;
            case "nl":
                languageBeans.get(10).isSelected = true;
                selectedPosition = languageBeans.get(10).pos;
                break;
            case "pl":
                languageBeans.get(11).isSelected = true;
                selectedPosition = languageBeans.get(11).pos;
                break;
        }
    }

    /**
     * Creates twelve entries, all unselected. Each gets index i as pos, a localized display name,
     * and the two-letter flag that is matched against the device flag and later passed on when
     * switching.
     */
    private void buildLanguageList() {
        for (int i = 0; i < 12; i++) {
            LanguageBean languageBean = new LanguageBean();
            languageBean.isSelected = false;
            switch (i) {
                case 0:
                    languageBean.name = getString(R.string.zh_lang);
                    languageBean.flag = "cn";
                    languageBean.pos = i;
                    break;
                case 1:
                    languageBean.name = getString(R.string.zh_hant);
                    languageBean.flag = "tw";
                    languageBean.pos = i;
                    break;
                case 2:
                    languageBean.name = getString(R.string.english);
                    languageBean.flag = "en";
                    languageBean.pos = i;
                    break;

                case 3:
                    languageBean.name = getString(R.string.ita);
                    languageBean.flag = "it";
                    languageBean.pos = i;
                    break;
                case 4:
                    languageBean.name = getString(R.string.de);
                    languageBean.flag = "ge";
                    languageBean.pos = i;
                    break;
                case 5:
                    languageBean.name = getString(R.string.ru);
                    languageBean.flag = "ru";
                    languageBean.pos = i;
                    break;
                case 6:
                    languageBean.name = getString(R.string.ko);
                    languageBean.flag = "ko";
                    languageBean.pos = i;
                    break;
                case 7:
                    languageBean.name = getString(R.string.es);
                    languageBean.flag = "es";
                    languageBean.pos = i;
                    break;
                case 8:
                    languageBean.name = getString(R.string.fr);
                    languageBean.flag = "fr";
                    languageBean.pos = i;
                    break;
                case 9:
                    languageBean.name = getString(R.string.japanese);
                    languageBean.flag = "jp";
                    languageBean.pos = i;
                    break;
                case 10:
                    languageBean.name = getString(R.string.nl);
                    languageBean.flag = "nl";
                    languageBean.pos = i;
                    break;
                case 11:
                    languageBean.name = getString(R.string.polski);
                    languageBean.flag = "pl";
                    languageBean.pos = i;
                    break;
            }
            languageBeans.add(languageBean);
        }
    }

    @Override
    public void onItemClick(View view, int pos) {

    }

    /**
     * Selection is handled on long press. Pressing the row that is already marked returns early,
     * so the same language is never switched and the home screen is never restarted for it.
     */
    @Override
    public void onItemLongClick(View view, int pos) {
        if(selectedPosition == pos && languageBeans.get(pos).isSelected){
            return;
        }
        // Unmark the previous row before marking the new one so only one row shows as selected.
        // For example, going from index 2 to index 8 clears 2, marks 8 and stores 8.
        languageBeans.get(selectedPosition).isSelected = false;
        LanguageBean bean = languageBeans.get(pos);
        bean.isSelected = true;
        adapter.notifyDataSetChanged();
        selectedPosition = pos;
        // The flag passed on is the bean's two-letter code, such as "fr" for index 8. The same
        // code is then applied to the application context's resources.
        switchLanguage(bean.flag);
        toast(getString(R.string.toast_msg_restart_to_take_effect));
       //更改整个应用的语言
        DeviceUtils.applyLanguage(bean.flag,ElnetroApp.sAppContext.getResources(),ElnetroApp.sAppContext);

        // HomeActivity is started in a new task, with an action string that marks this start as
        // coming from a language switch.
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("APP_SWITCH_LANGUAGE_ACTION");
        startActivity(intent);
    }



}
