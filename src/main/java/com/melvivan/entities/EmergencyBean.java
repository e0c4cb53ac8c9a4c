/*
 * Serializable emergency contact: phone, name, country zone, owning user id, an index and an
 * email. equals and hashCode use only phone, userId and zone. Two entries with the same number for
 * the same user and zone therefore count as one in a HashSet or in list lookups, even when the
 * name, index or email differ.
 */
package com.melvivan.entities;

import java.io.Serializable;

public class EmergencyBean implements Serializable {
    public String phone;
    public String contactName;
    public String zone;
    public String userId;
    public long phoneIndex;
    public String email;

    public EmergencyBean() {
    }

    /**
     * Fills all six fields as given, without checks.
     */
    public EmergencyBean(String phone, String contactName, String zone, String userId, long phoneIndex, String email) {
        this.phone = phone;
        this.contactName = contactName;
        this.zone = zone;
        this.userId = userId;
        this.phoneIndex = phoneIndex;
        this.email = email;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing getClass exactly means an instance of a subclass never equals an
        // EmergencyBean.
        if (obj == null || EmergencyBean.class != obj.getClass()) {
            return false;
        }

        EmergencyBean that = (EmergencyBean) obj;
        // Each of the three fields matches when both sides are null or both are equal; a phone
        // that is null on one side and set on the other gives false.
        if (phone != null ? !phone.equals(that.phone) : that.phone != null) {
            return false;
        }
        if (userId != null ? !userId.equals(that.userId) : that.userId != null) {
            return false;
        }
        return zone != null ? zone.equals(that.zone) : that.zone == null;
    }

    public String getContactName() {
        return contactName;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public long getPhoneIndex() {
        return phoneIndex;
    }

    public String getUserId() {
        return userId;
    }

    public String getZone() {
        return zone;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, with null as 0, combined by the
        // factor 31 with int overflow wrapping. For example, phone hash p, a null userId and zone
        // hash z give 961*p + z.
        int result = phone != null ? phone.hashCode() : 0;
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        result = 31 * result + (zone != null ? zone.hashCode() : 0);
        return result;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhoneIndex(long phoneIndex) {
        this.phoneIndex = phoneIndex;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    @Override
    public String toString() {
        // Leaves email out of the text.
        return "EmergencyBean{" +
                "phone='" + phone + '\'' +
                ", contactName='" + contactName + '\'' +
                ", userId='" + userId + '\'' +
                ", zone='" + zone + '\'' +
                ", phoneIndex=" + phoneIndex +
                '}';
    }
}
