package com.melvivan.api.retrofit.model;

import java.util.List;

/**
 * The badges the user won in one activity: the activity's name and its badges.
 */
public class BadgeListData {
    private String title;
    private List<BadgeItemData> list;

    public String getTitle() {
        return title;
    }

    public List<BadgeItemData> getList() {
        return list;
    }

    /**
     * One badge: its id, the badge kind it is (badge_id), title, icon, description and when it was
     * won (add_time, seconds).
     */
    public static class BadgeItemData {
        private String id;
        private String badge_id;
        private String title;
        private String icon;
        private String intro;
        private String add_time;

        public String getId() {
            return id;
        }

        public String getBadge_id() {
            return badge_id;
        }

        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }

        public String getIntro() {
            return intro;
        }

        public String getAdd_time() {
            return add_time;
        }
    }
}
