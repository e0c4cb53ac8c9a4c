/*
 * Room row for a user post, holding its type, intro, local and uploaded file paths, location and
 * upload state, plus a labelled toString for logging.
 */
package entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * 发布内容
 */

@Entity(tableName = "dt_post")
public class PostEntity {
    /**
     * Room treats 0 as unset here, so a new object inserted with postId 0 gets a generated id.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public int postId;

    /**
     * Both the column default and the field initializer are 0, so rows start in state 0 whether
     * written by Room or by raw SQL.
     */
    @ColumnInfo(defaultValue = "0", name = "upload_state")
    public int uploadState = 0;

    @ColumnInfo(name = "p_type")
    public String postType;

    @ColumnInfo(name = "p_intro")
    public String intro;

    @ColumnInfo(name = "loc_url")
    public String localFilePath;

    @ColumnInfo(name = "p_uploaded_path")
    public String uploadedPath;

    @ColumnInfo(name = "user_id")
    public String userId;

    @ColumnInfo(name = "p_address")
    public String address;

    /**
     * The 0.0 column default applies only where SQL omits the column. Objects built in code start
     * with 0.0 for both coordinates as well.
     */
    @ColumnInfo(defaultValue = "0.0", name = "p_lat")
    public double lat = 0.0;

    @ColumnInfo(defaultValue = "0.0", name = "p_lng")
    public double lng = 0.0;

    /**
     * No default is set; it stays 0 unless the caller assigns it before insert.
     */
    @ColumnInfo(name = "p_create_time")
    public long createTime;

    @NonNull
    @Override
    public String toString() {
        // The labels differ from the field names, such as postId printed as mId and uploadedPath
        // as uploadedVideoPath, so logs must be read by these labels.
        return "PostEntity{" +
                "mId=" + postId +
                ", mUploadState=" + uploadState +
                ", mPostType='" + postType + '\'' +
                ", mIntro='" + intro + '\'' +
                ", mLocalFilePath='" + localFilePath + '\'' +
                ", mUserId='" + userId + '\'' +
                ", mAddress='" + address + '\'' +
                ", mLat=" + lat +
                ", mLng=" + lng +
                ", uploadedVideoPath='" + uploadedPath + '\'' +
                ", mCreateTime=" + createTime +
                '}';
    }
}
