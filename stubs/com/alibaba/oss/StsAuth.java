// Stand-in for the app's Aliyun OSS upload wrapper (com.alibaba.oss, not served): keeps the
// upload credentials (STS) last received, until they expire.
package com.alibaba.oss;

import com.melvivan.module.community.data.StsModel;

import java.time.Instant;

public class StsAuth {
    private static final StsAuth INSTANCE = new StsAuth();
    private StsModel stsModel;

    public static StsAuth getInstance() {
        return INSTANCE;
    }

    /** The credentials kept, or null when none are kept or they have expired. */
    public synchronized StsModel getStsModel() {
        if (stsModel != null && stsModel.Expiration != null) {
            try {
                if (Instant.parse(stsModel.Expiration).isBefore(Instant.now())) {
                    stsModel = null;
                }
            } catch (Exception ignored) {
                // An unreadable expiry is taken as still valid.
            }
        }
        return stsModel;
    }

    public synchronized void setStsModel(StsModel stsModel) {
        this.stsModel = stsModel;
    }
}
