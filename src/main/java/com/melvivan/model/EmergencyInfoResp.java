package com.melvivan.model;

import java.util.List;

/**
 * The server's list of the user's emergency contacts.
 */
public class EmergencyInfoResp {

    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<PhoneEmergencyInfo> phoneList;

        public List<PhoneEmergencyInfo> getPhoneList() {
            return phoneList;
        }
    }

    public static class PhoneEmergencyInfo {
        private String name;
        private String phone;
        private String zone;
        private String email;

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getZone() {
            return zone;
        }

        public String getEmail() {
            return email;
        }
    }
}
