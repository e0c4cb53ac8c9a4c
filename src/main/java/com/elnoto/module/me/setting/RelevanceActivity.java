/*
 * Lets the user choose a login type from seven fixed rows, reusing the language screen's layout,
 * LanguageListAdapter and LanguageBean. The choice is kept in preferences under LOGIN_TYPE as a
 * value from 2 to 8, so row index and stored value differ by 2. selectLoginType marks the stored
 * row on start, and onItemClick moves the mark and writes the new row's value back.
 */
package com.elnoto.module.me.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import lib.common.prefs.PreferenceUtils;

import com.elnoto.R;
import com.elnoto.ui.adapter.BaseRecyclerAdapter;
import com.elnoto.ui.adapter.LanguageListAdapter;
import com.elnoto.entities.LanguageBean;
import com.elnoto.module.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class RelevanceActivity extends BaseActivity implements BaseRecyclerAdapter.OnItemClickListener {
    private RecyclerView relevanceList;
    private LanguageListAdapter relevanceAdapter;
    private List<LanguageBean> relevanceItems;
    /**
     * Row index of the marked item, or -1 when the stored type is outside 2 to 8.
     */
    private int selectedIndex;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_language;
    }

    @Override
    protected void initViews() {
        ImageView backButton = findViewOf(R.id.iv_header_bar_back);
        backButton.setOnClickListener(new RelevanceBackListener(this));
        backButton.setImageResource(R.drawable.selector_back);
        TextView titleView = findViewOf(R.id.tv_header_bar_title);
        titleView.setText(getString(R.string.app_relevance));
    }

    @Override
    protected void initPage() {
        super.initPage();
        isActive = true;
        // Same list id as the language screen, since both screens use activity_language.
        relevanceList = findViewOf(R.id.rcv_language_list);
    }

    @Override
    protected void initData() {
        relevanceList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // Sized for exactly the seven rows that populateItems adds.
        relevanceItems = new ArrayList<>(7);
        populateItems();
        selectLoginType();
        relevanceAdapter = new LanguageListAdapter(getApplicationContext(), relevanceItems);
        relevanceAdapter.setOnItemClickListener(this);
        relevanceList.setAdapter(relevanceAdapter);
    }

    private void populateItems() {
        // Each row's value is its index plus 2; for example, row 3 is stored as 5.
        for (int i = 0; i < 7; i++) {
            LanguageBean bean = new LanguageBean();
            bean.isSelected = false;
            // pos holds the stored login type
            switch (i) {
                case 0:
                    bean.name = getString(R.string.login_welike_health);
                    bean.pos = 2;
                    break;

                case 1:
                    bean.name = getString(R.string.login_others);
                    bean.pos = 3;
                    break;
                case 2:
                    bean.name = getString(R.string.verification_type_facebook);
                    bean.pos = 4;
                    break;
                case 3:
                    bean.name = getString(R.string.login_type_sina_weibo);
                    bean.pos = 5;
                    break;
                case 4:
                    bean.name = getString(R.string.QQ_verify);
                    bean.pos = 6;
                    break;
                case 5:
                    bean.name = getString(R.string.wechat_verify);
                    bean.pos = 7;
                    break;
                case 6:
                    bean.name = getString(R.string.apple_id);
                    bean.pos = 8;
                    break;


            }
            relevanceItems.add(bean);
        }
    }

    private void selectLoginType() {
        // -1 is the default when nothing is stored, and it matches no case, so no row is marked.
        int type = PreferenceUtils.getInt(getApplicationContext(), "LOGIN_TYPE", -1);
        switch (type){
            case 2:
                relevanceItems.get(0).isSelected = true;
                break;
            case 3:
                relevanceItems.get(1).isSelected = true;
                break;
            case 4:
                relevanceItems.get(2).isSelected = true;
                break;
            case 5:
                relevanceItems.get(3).isSelected = true;
                break;

            case 6:
                relevanceItems.get(4).isSelected = true;
                break;
            case 7:
                relevanceItems.get(5).isSelected = true;
                break;
            case 8:
                relevanceItems.get(6).isSelected = true;
                break;
        }

        // Derived from the type rather than set in each case: a stored 6 gives row 4, while -1 or
        // 9 gives -1.
        selectedIndex = (type >= 2 && type <= 8) ? type - 2 : -1;
    }

    @Override
    public void onItemClick(View view, int position) {
        // A tap on the already marked row changes nothing and writes nothing.
        if (selectedIndex != position) {
            // The check skips unmarking on the first pick when nothing was selected, where get(-1)
            // would throw.
            if (selectedIndex >= 0) relevanceItems.get(selectedIndex).isSelected = false;
            LanguageBean bean = relevanceItems.get(position);
            bean.isSelected = true;
            // Writes pos, not the row index; for example, tapping row 6 stores 8.
            PreferenceUtils.putInt(getApplicationContext(), "LOGIN_TYPE", bean.pos);
            selectedIndex = position;
            relevanceAdapter.c();

        }

    }

    @Override
    public void onItemLongClick(View view, int position) {

    }
}
