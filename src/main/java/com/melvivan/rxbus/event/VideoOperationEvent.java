/*
 * Event describing a video's upload progress, completion or deletion, with type taking one of the
 * constants 1 to 4; it does not extend RxEvent, unlike the other event classes.
 */
package com.melvivan.rxbus.event;

public class VideoOperationEvent {
    public static final int VIDEO_PRE_UPLOAD_EVENT = 1;
    public static final int VIDEO_UPLOADING_EVENT = 2;
    public static final int VIDEO_UPLOAD_COMPLETE_EVENT = 3;
    public static final int VIDEO_DEL_EVENT = 4;

    public int type = -1;//-1为未知状态
    public boolean success;//视频是否上传成功
    public int mLocalVideoId;
    public String videoCover;
    public int uploadProgress;
    public String videoServiceId;

    @Override
    public String toString() {
        // Appears in logs as VideoUploadEvent, not under this class's name.
        return "VideoUploadEvent{" +
                "type=" + type +
                ", success=" + success +
                ", mLocalVideoId=" + mLocalVideoId +
                ", videoCover='" + videoCover + '\'' +
                ", uploadProgress=" + uploadProgress +
                ", videoServiceId=" + videoServiceId +
                '}';
    }
}
