package com.melvivan.model;

/**
 * The server's answer to a firmware version check. is_need_upgrade is "1" when the device should
 * update to soft_version, whose file is at url; instruction is the release note (HTML).
 */
public class DeviceUpgradeBean {

    public String id;
    public String soft_version;
    public String hardware_version;
    public String url;
    public String instruction;
    public String is_need_upgrade;
    /** How the update is offered: "1" or "2" show the upgrade prompt, other values do not. */
    public String prompt_type;
    /** 1 when the upgrade log is to be reported back. */
    public int is_report_record_log;

    @Override
    public String toString() {
        return "DeviceUpgradeBean{id='" + id + "', soft_version='" + soft_version
                + "', hardware_version='" + hardware_version + "', url='" + url
                + "', is_need_upgrade='" + is_need_upgrade + "'}";
    }
}
