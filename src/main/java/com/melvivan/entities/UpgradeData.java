/*
 * Wraps one LastVersion record for a software or device version, holding its version string, url,
 * an int device field and a message; both classes are Serializable.
 */
package com.melvivan.entities;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * 软件或者设备升级的实体
 */
public class UpgradeData implements Serializable {
    public LastVersion last_version;

    @NonNull
    @Override
    public String toString() {
        return "UpgradeData{" +
                "last_version=" + last_version +
                '}';
    }

    public static class LastVersion implements Serializable{
        public String version;
        public String url;
        public int device;
        public String msg;

        /**
         * The text shows version, url and device; msg is not part of it.
         */
        @NonNull
        @Override
        public String toString() {
            return "LastVersion{" +
                    "version='" + version + '\'' +
                    ", url='" + url + '\'' +
                    ", device=" + device +
                    '}';
        }
    }

}
