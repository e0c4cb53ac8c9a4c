package com.melvivan.entities;

import java.util.List;

/**
 * One row of the badge list: type 1 is the heading of an activity (its name and how many awards
 * it gave), type 2 a row of awards.
 */
public class AwardItem {

    public int type;
    public String activityName;
    /** Number of awards won in the activity. */
    public int awards;
    /** The awards of a type 2 row. */
    public List<AwardData> awardDataList;

    /**
     * One award (badge): its id, picture, name and description, and the activity it came from.
     */
    public static class AwardData {
        public String id;
        public String imageUrl;
        public String awardName;
        public String awardDes;
        public String activityName;
    }
}
