package com.melvivan.location.bean;

/**
 * Where a fix came from: {@code baidu} fixes come from the network location client and are in
 * GCJ-02 (callers convert them to WGS-84); {@code gps} fixes come from the system and are WGS-84.
 */
public enum LocationType {
    baidu,
    gps
}
