/*
 * Plain holder for one user grade band: a level name, its start and end thresholds, whether it is
 * enabled, and progress values, with a toString listing every field.
 */
package com.elnoto.entities;

public class UserGradeBean {
public int startValue;//开始阀值
public int endValue; //结束阀值
public String level; //等级
public boolean isEnabled;//是否可用
public float percent;//百分比
public double distance; //距离下一等级距离百分比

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
