/*
 * Holds a response code, a RecordData payload and elapsed_time; code stays -1 unless it is filled.
 */
package com.melvivan.model;

public class RecordNetResp {
    public int code = -1;

    public RecordData data;

    public String elapsed_time;
}
