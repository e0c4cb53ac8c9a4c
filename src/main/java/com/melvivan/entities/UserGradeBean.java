/*
 * Describes one grade: int start and end values, the label shown, an enabled flag, a percent and a
 * distance. The code sets no relation between these fields and leaves filling them to callers.
 */
package com.melvivan.entities;

/**
 *  某个等级下的实体
 */
public class UserGradeBean {

    public int startValue;
    public int endValue;
    public String level;//显示的等级
    public boolean isEnabled;

    public float percent;
    public double distance;

    @Override
    public String toString() {
        return "UserGradeBean{" +
                "startValue=" + startValue +
                ", endValue=" + endValue +
                ", level='" + level + '\'' +
                ", isEnabled=" + isEnabled +
                ", percent=" + percent +
                ", distance=" + distance +
                '}';
    }
}
