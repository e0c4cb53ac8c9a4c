/*
 * Response wrapper for a record upload: a code, an elapsed_time string and one DataEntity. The
 * entity carries activityId, distance, valid and thumb, plus a RidingStatisticsResp in sts, so one
 * reply returns both the upload result and a statistics block.
 */
package com.melvivan.model;

public class UploadRecordResp {

    private int code;
    private String elapsed_time;
    /**
     * Null until setData is called; getData hands back this same reference.
     */
    private DataEntity data;

    public int getCode() {
        return this.code;
    }

    public DataEntity getData() {
        return this.data;
    }

    public String getElapsed_time() {
        return this.elapsed_time;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public void setElapsed_time(String elapsed_time) {
        this.elapsed_time = elapsed_time;
    }

    public static class DataEntity {

        /**
         * An int here, whereas SimpleRecordListResp.DataBean keeps activity_id as a String, so ids
         * from the two responses need converting before they are compared.
         */
        private int activityId;
        private String distance;
        private int valid;
        private String thumb;
        /**
         * 1 when the server asks the app to renew its Strava authorisation, 0 when not.
         */
        public int needUpdateStravaAuth;

        /**
         * Null when never set; reached only through getSts and setSts.
         */
        private RidingStatisticsResp sts;

        public int getActivityId() {
            return this.activityId;
        }

        public String getDistance() {
            return this.distance;
        }

        public RidingStatisticsResp getSts() {
            return sts;
        }

        public String getThumb() {
            return thumb;
        }

        public int getValid() {
            return this.valid;
        }

        public void setActivityId(int activityId) {
            this.activityId = activityId;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public void setSts(RidingStatisticsResp sts) {
            this.sts = sts;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public void setValid(int valid) {
            this.valid = valid;
        }

        /**
         * Omits needUpdateStravaAuth and sts, so printing an entity hides both.
         */
        @Override
        public String toString() {
            return "DataEntity{" +
                    "activityId=" + activityId +
                    ", distance='" + distance + '\'' +
                    ", valid=" + valid +
                    ", thumb='" + thumb + '\'' +
                    '}';
        }

    }
}
