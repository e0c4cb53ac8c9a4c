/*
 * Shows seven account login types in the same layout and adapter used for languages, and marks the
 * type saved under the "LOGIN_TYPE" preference. A long press on a different type saves that type
 * there. buildLoginTypeList must run before selectCurrentLoginType, which reads the finished list
 * by index. Row index and stored value differ by two: row 0 holds value 2 and row 6 holds value 8.
 * selectedLoginType keeps the stored value, not a row index.
 */
package com.melvivan.module.me.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvivan.entities.LanguageBean;
import com.melvivan.module.adpater.BaseRecyclerViewAdapter;
import com.melvivan.module.adpater.LanguageAdapter;
import com.melvivan.module.base.BaseActivity;
import com.elnoto.R;

import java.util.ArrayList;
import java.util.List;

import app.pref.SharedPrefs;

/**
 * 关联的账户
 */

public class RelevanceActivity extends BaseActivity implements BaseRecyclerViewAdapter.OnItemEventListener {
    private RecyclerView recyclerView;
    private LanguageAdapter adapter;
    private List<LanguageBean> loginTypeBeans;
    /**
     * Holds the stored value, not a row. It is -1 when nothing has been saved, which matches no
     * row.
     */
    private int selectedLoginType;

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
        titleTv.setText(getString(R.string.relevance_account));
    }

    @Override
    protected void initData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        loginTypeBeans = new ArrayList<>(7);
        buildLoginTypeList();
        selectCurrentLoginType();
        adapter = new LanguageAdapter(getApplicationContext(), loginTypeBeans);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    // pos holds the login type value stored under "LOGIN_TYPE"
    private void buildLoginTypeList() {
        // Rows are built in a fixed order so that row i gets value i + 2; for example, row 3 holds
        // 5.
        for (int i = 0; i < 7; i++) {
            LanguageBean languageBean = new LanguageBean();
            languageBean.isSelected = false;
            switch (i) {
                case 0:
                    languageBean.name = getString(R.string.login_type_phone);
                    languageBean.pos = 2;
                    break;
                case 1:
                    languageBean.name = getString(R.string.login_type_email);
                    languageBean.pos = 3;
                    break;
                case 2:
                    languageBean.name = getString(R.string.qq);
                    languageBean.pos = 4;
                    break;
                case 3:
                    languageBean.name = getString(R.string.wchat);
                    languageBean.pos = 5;
                    break;
                case 4:
                    languageBean.name = getString(R.string.sina);
                    languageBean.pos = 6;
                    break;
                case 5:
                    languageBean.name = getString(R.string.face_book);
                    languageBean.pos = 7;
                    break;
                case 6:
                    languageBean.name = getString(R.string.twitter);
                    languageBean.pos = 8;
                    break;
            }
            loginTypeBeans.add(languageBean);
        }
    }

    private void selectCurrentLoginType() {
        // A missing preference yields -1, and any value outside 2 to 8 marks no row.
        // selectedLoginType still takes the raw value, so a long press on any row then counts as a
        // change.
        int loginType = SharedPrefs.getInt(getApplicationContext(), "LOGIN_TYPE", -1);
        switch (loginType) {
            case 2:
                loginTypeBeans.get(0).isSelected = true;
                break;
            case 3:
                loginTypeBeans.get(1).isSelected = true;
                break;
            case 4:
                loginTypeBeans.get(2).isSelected = true;
                break;
            case 5:
                loginTypeBeans.get(3).isSelected = true;
                break;
            case 6:
                loginTypeBeans.get(4).isSelected = true;
                break;
            case 7:
                loginTypeBeans.get(5).isSelected = true;
                break;
            case 8:
                loginTypeBeans.get(6).isSelected = true;
                break;
        }
        selectedLoginType = loginType;
    }

    @Override
    public void onItemClick(View view, int pos) {

    }

    /**
     * Compares stored values, not rows, so pressing the row whose value is already saved does
     * nothing. Otherwise every row is cleared before the pressed one is marked, which also removes
     * any stale mark. For example, with 2 saved, pressing row 3 saves 5 and marks only row 3.
     */
    @Override
    public void onItemLongClick(View view, int pos) {
        LanguageBean bean = loginTypeBeans.get(pos);
        if(selectedLoginType != bean.pos){
            for (LanguageBean other : loginTypeBeans) {
                other.isSelected = false;
            }
            bean.isSelected = true;
            SharedPrefs.putInt(getApplicationContext(),"LOGIN_TYPE",bean.pos);
            selectedLoginType = bean.pos;
            // The whole list is redrawn because any row may have lost its mark.
            adapter.notifyDataSetChanged();
        }
    }
}
