/*
 * Shows the user's progress through eight distance levels in a RecyclerView. initPage builds one
 * bean per level range from the logged-in user's total distance, read from UserManager, and hands
 * the list to GradeAdapter; with no user the list stays empty. The menu icon acts as the back
 * button.
 */
package com.elnoto.module.me;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoto.R;
import com.elnoto.ui.adapter.GradeAdapter;
import com.elnoto.engine.user.UserManager;
import com.elnoto.entities.UserGradeBean;
import com.elnoto.model.UserInfo;
import com.elnoto.module.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class UserGradeActivity extends BaseActivity{
    private RecyclerView gradeList;
    private List<UserGradeBean> grades;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_grade_layout;
    }

    @Override
    protected void initViews() {
        ImageView imgMenu = findViewOf(R.id.iv_menu);
        imgMenu.setOnClickListener(this);
        imgMenu.setImageResource(R.drawable.svg_ic_return);
        TextView txtTitle=findViewOf(R.id.tv_title);
        txtTitle.setText(getString(R.string.intro_user_grade_title));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_menu:
                onBackPressed();
                break;

        }
    }

    @Override
    protected void initPage() {
        super.initPage();
        isActive=true;
        gradeList=findViewOf(R.id.rv_gradeItems);
        gradeList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        grades=new ArrayList<>();
        populateGrades();
        GradeAdapter adapter=new GradeAdapter(getApplicationContext(),grades);
        gradeList.setAdapter(adapter);

    }

    /**
     * percent is the share of the range covered and is not clamped: with totalDis 65, LV2 (30 to
     * 100) gives (65−30)/70 = 0.5, LV3 gives −0.35 and LV1 about 2.17. A level is enabled once the
     * distance reaches its lower bound, so LV1 is enabled for any distance of 0 or more.
     */
    private UserGradeBean buildGrade(UserInfo userInfo,String grade,int minVal,int maxVal){
        UserGradeBean beanItem=new UserGradeBean();
        beanItem.startValue=minVal;
        beanItem.endValue=maxVal;
        beanItem.level=grade;
        beanItem.distance=userInfo.totalDis;
        beanItem.percent=(float)((beanItem.distance-(double)minVal)/(maxVal-minVal));
        beanItem.isEnabled=beanItem.distance>=minVal;
        return beanItem;
    }

    /**
     * The ranges are contiguous, each upper bound equal to the next lower bound, covering 0 to
     * 10000.
     */
    private void populateGrades(){
        UserInfo userInfo= UserManager.getInstance().getUserInfo();
        if(userInfo!=null){
            grades.add(buildGrade(userInfo,"LV1",0,30));
            grades.add(buildGrade(userInfo,"LV2",30,100));
            grades.add(buildGrade(userInfo,"LV3",100,200));
            grades.add(buildGrade(userInfo,"LV4",200,500));
            grades.add(buildGrade(userInfo,"LV5",500,1000));
            grades.add(buildGrade(userInfo,"LV6",1000,2000));
            grades.add(buildGrade(userInfo,"LV7",2000,5000));
            grades.add(buildGrade(userInfo,"LV8",5000,10000));
        }
    }
}
