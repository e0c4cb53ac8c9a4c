package com.melvivan.module.community.data;

import com.melvivan.model.HttpResp;

import java.util.List;

/**
 * What publishing waits for before the upload: the upload credentials the server answered and
 * the files (compressed where needed) to upload.
 */
public class PublishParams {
    public HttpResp<StsModel> mStsModelHttpResp;
    public List<String> fileList;

    public PublishParams(HttpResp<StsModel> stsModelHttpResp, List<String> fileList) {
        this.mStsModelHttpResp = stsModelHttpResp;
        this.fileList = fileList;
    }
}
