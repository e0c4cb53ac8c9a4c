package com.melvivan.model;

/**
 * One choice of a device function list: the text shown and the hex value sent to the device for
 * it.
 */
public class FuncItemData {

    public String name;
    public String hexVal;
    /** Command type sent with the value; 1 as for the direct toggles. */
    public int commandType = 1;

    public FuncItemData(String name, String hexVal) {
        this.name = name;
        this.hexVal = hexVal;
    }
}
