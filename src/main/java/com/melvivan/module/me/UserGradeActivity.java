/*
 * Lists ten fixed distance levels and marks each against the current user's total distance, for
 * display by UserGradeAdapter. The list is filled once in initView and stays empty when no user
 * info is available.
 */
package com.melvivan.module.me;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvivan.application.ElnetroApp;
import com.melvivan.entities.UserGradeBean;
import com.melvivan.model.UserInfo;
import com.melvivan.module.adpater.UserGradeAdapter;
import com.melvivan.module.base.BaseActivity;
import com.melvivan.widget.itemdecoration.SpacesItemDecoration;
import com.elnoto.R;

import app.user.UserProfile;

import java.util.ArrayList;
import java.util.List;

import app.util3.AndroidUtils;

public class UserGradeActivity extends BaseActivity {

    private List<UserGradeBean> grades;

    /**
     * The ranges are contiguous: each level starts where the previous one ends, from 0 up to
     * 12000.
     */
    private void addGradeLevels() {
        UserInfo userInfo = UserProfile.getInstance().getUserInfo();
        if (userInfo != null) {
            grades.add(createGrade(userInfo, "LV1", 0, 30));
            grades.add(createGrade(userInfo, "LV2", 30, 100));
            grades.add(createGrade(userInfo, "LV3", 100, 200));
            grades.add(createGrade(userInfo, "LV4", 200, 500));
            grades.add(createGrade(userInfo, "LV5", 500, 1000));
            grades.add(createGrade(userInfo, "LV6", 1000, 2000));
            grades.add(createGrade(userInfo, "LV7", 2000, 5000));
            grades.add(createGrade(userInfo, "LV8", 5000, 8000));
            grades.add(createGrade(userInfo, "LV9", 8000, 10000));
            grades.add(createGrade(userInfo, "LV10", 10000, 12000));
        }
    }

    /**
     * The percent is the share of the level's range already covered and is not clamped. With a
     * total distance of 150, LV1 gives 150 / 30 = 5, above 1, while levels not yet reached give
     * zero or negative values.
     */
    private UserGradeBean createGrade(UserInfo userInfo, String level, int start, int end) {
        UserGradeBean bean = new UserGradeBean();
        bean.startValue = start;
        bean.endValue = end;
        bean.level = level;
        bean.distance = userInfo.totalDis;
        float percent = (float) ((userInfo.totalDis - start) / (end - start));
        bean.percent = percent;
        // A level counts as reached once the distance hits its start value. A total of 150 enables
        // LV1 to LV3 but not LV4, which starts at 200.
        bean.isEnabled = userInfo.totalDis >= start;
        return bean;
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_user_grade;
    }

    @Override
    protected void initBar() {
        ImageView img_back = customFindViewById(R.id.top_bar_left_iv);
        img_back.setOnClickListener(this);
        img_back.setImageResource(R.drawable.left_back_icon);
        TextView tv_title = customFindViewById(R.id.top_bar_title_tv);
        tv_title.setText(getString(R.string.user_grade));
    }

    @Override
    protected void initView() {
        super.initView();
        isTriggerExitAnim = true;
        RecyclerView recyclerView = customFindViewById(R.id.act_user_grade_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.addItemDecoration(new SpacesItemDecoration(AndroidUtils.dp2px(ElnetroApp.appContext, 10), true));
        grades = new ArrayList<>();
        addGradeLevels();
        UserGradeAdapter gradeAdapter = new UserGradeAdapter(getApplicationContext(), grades);
        recyclerView.setAdapter(gradeAdapter);
    }

    /**
     * The back arrow is the only view given this activity as its click listener, so other ids fall
     * through unhandled.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_left_iv:
                onBackPressed();
                break;
        }
    }
}
