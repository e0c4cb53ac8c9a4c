/*
 * Holds one language choice: name, flag, list position and whether it is selected. toString prints
 * pos in quotes even though it is an int.
 */
package com.melvivan.entities;

public class LanguageBean {
  public String name;
  public boolean isSelected;
  public String flag;
  public int pos;

  @Override
  public String toString() {
    return "LanguageBean{"
        + "name='"
        + name
        + '\''
        + ", isSelected="
        + isSelected
        + ", flag='"
        + flag
        + '\''
        + ", pos='"
        + pos
        + "'}";
  }
}
