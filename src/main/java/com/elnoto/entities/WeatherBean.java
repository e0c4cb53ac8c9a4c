/*
 * Serializable holder for one weather reading: day and night codes, text, temperature, PM2.5, the
 * coordinates it was fetched for and the fetch timestamp.
 */
package com.elnoto.entities;

import java.io.Serializable;

public class WeatherBean implements Serializable{

  public int code_d;

  public int code_n;

  public String weather;

  public int now_code;//当前天气

  public int temp;//温度

  public String pm;//pm2.5

  public double lat;//纬度

  public double lon;//经度

  public long timestamp;//获取时的时间戳
}
