package com.melvivan.module.community.data;

import java.io.Serializable;

/**
 * Temporary credentials (STS) for uploading files to the object store: the key pair, its
 * security token and when it expires, and the bucket and endpoint to upload to.
 */
public class StsModel implements Serializable {
    public String AccessKeyId;
    public String AccessKeySecret;
    public String SecurityToken;
    public String Expiration;
    public String bucket;
    public String endpoint;

    @Override
    public String toString() {
        return "StsModel{bucket=" + bucket + ", endpoint=" + endpoint + ", expiration=" + Expiration + "}";
    }
}
