/*
 * Holds a member's account, latitude, longitude and icon URL, with a toString that prints all
 * four.
 */
package com.melvivan.entities;

public class MemberLocation {
  public String account;

  public double lat;//纬度
  public double lon;//经度

  public String iconUrl;

  @Override
  public String toString() {
    return "MemberLocation{" +
        "account='" + account + '\'' +
        ", lat=" + lat +
        ", lon=" + lon +
        ", iconUrl='" + iconUrl + '\'' +
        '}';
  }
}
