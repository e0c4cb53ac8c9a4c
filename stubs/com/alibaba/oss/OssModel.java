// Stand-in for the app's Aliyun OSS upload wrapper (com.alibaba.oss, not served): one file to
// upload, from its local path to its object key.
package com.alibaba.oss;

public class OssModel {
    public String srcFilePath;
    public String uploadFilePath;

    @Override
    public String toString() {
        return "OssModel{" + srcFilePath + " -> " + uploadFilePath + "}";
    }
}
