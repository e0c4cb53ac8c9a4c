/*
 * Holds an image string from the server and decodes it to bytes.
 */
package com.melvivan.api.retrofit.model;

import android.text.TextUtils;
import android.util.Base64;

/**
 * description: 服务器返回的图片
 */

public class ImageCodeBean {

    public String image;

    //将验证码decodeBase64
    public byte[] decodeImage() {
        // A null or empty image gives null.
        if (TextUtils.isEmpty(image)) {
            return null;
        }

        // The string must contain a comma; for "x,AAAA" only "AAAA" is decoded, and any text after
        // a second comma is dropped.
        String[] base64Array = image.split(",");
        String body64 = base64Array[1];
        return Base64.decode(body64, Base64.DEFAULT);
    }

    @Override
    public String toString() {
        return "ImageCodeBean{" +
                "image='" + image + '\'' +
                '}';
    }
}
