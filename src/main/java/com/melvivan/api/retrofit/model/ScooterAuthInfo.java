/*
 * Serializable record of one device authorization, whose equals and hashCode depend only on
 * device_sn, so two records with the same serial count as one in sets and maps whatever their sid,
 * user or name.
 */
package com.melvivan.api.retrofit.model;

import java.io.Serializable;

public class ScooterAuthInfo implements Serializable {
    public String sid;//授权id
    public String user_id;//用户id
    public String device_sn;//设备sn
    public String device_name;//设备昵称

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ScooterAuthInfo that = (ScooterAuthInfo) o;

        return device_sn != null ? device_sn.equals(that.device_sn) : that.device_sn == null;
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals: a null serial hashes to 0, and two null serials are equal.
        return device_sn != null ? device_sn.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "ScooterAuthList{" +
                "sid='" + sid + '\'' +
                ", user_id='" + user_id + '\'' +
                ", device_sn='" + device_sn + '\'' +
                ", device_name='" + device_name + '\'' +
                '}';
    }
}
