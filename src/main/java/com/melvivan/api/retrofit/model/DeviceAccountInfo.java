/*
 * Pairs a user id with a device serial number, both held as public fields.
 */
package com.melvivan.api.retrofit.model;

import java.io.Serializable;

/**
 * description: 设备用户信息
 */

public class DeviceAccountInfo implements Serializable {

    public String user_id;
    public String device_sn;
}
