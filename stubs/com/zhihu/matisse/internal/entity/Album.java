// Stand-in for Matisse (not served by any registry): only the members the app calls.
package com.zhihu.matisse.internal.entity;

import android.os.Parcel;
import android.os.Parcelable;

/** A media album (a MediaStore bucket); the id "-1" stands for all media. */
public class Album implements Parcelable {
    public static final String ALBUM_ID_ALL = "-1";
    public static final String ALBUM_NAME_ALL = "All";

    private final String id;
    private final String displayName;
    private long count;
    private android.net.Uri coverUri;

    public Album(String id, String displayName, long count) {
        this.id = id;
        this.displayName = displayName;
        this.count = count;
    }

    public Album(String id, android.net.Uri coverUri, String displayName, long count) {
        this(id, displayName, count);
        this.coverUri = coverUri;
    }

    /** The album at the cursor's row (columns bucket_id, uri, bucket_display_name, count). */
    public static Album fromCursor(android.database.Cursor cursor) {
        String uri = cursor.getString(cursor.getColumnIndexOrThrow("uri"));
        return new Album(cursor.getString(cursor.getColumnIndexOrThrow("bucket_id")),
                uri == null ? null : android.net.Uri.parse(uri),
                cursor.getString(cursor.getColumnIndexOrThrow("bucket_display_name")),
                cursor.getLong(cursor.getColumnIndexOrThrow("count")));
    }

    public android.net.Uri getCoverUri() {
        return coverUri;
    }

    /** The album of all media shows the camera as its first cell. */
    public void addCaptureCount() {
        count++;
    }

    public boolean isEmpty() {
        return count == 0;
    }

    public String getDisplayName(android.content.Context context) {
        return displayName;
    }

    /** The album of all media. */
    public static Album allAlbum() {
        return new Album(ALBUM_ID_ALL, ALBUM_NAME_ALL, 0);
    }

    public String getId() {
        return id;
    }

    public long getCount() {
        return count;
    }

    public boolean isAll() {
        return ALBUM_ID_ALL.equals(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(displayName);
        dest.writeLong(count);
        dest.writeString(coverUri == null ? null : coverUri.toString());
    }

    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel in) {
            String id = in.readString();
            String name = in.readString();
            long count = in.readLong();
            String cover = in.readString();
            return new Album(id, cover == null ? null : android.net.Uri.parse(cover), name, count);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };
}
