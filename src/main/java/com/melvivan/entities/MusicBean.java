package com.melvivan.entities;

/**
 * A song of the music list (table lb_music_list): its texts, length in milliseconds, the address
 * it plays from and the list's own ids.
 */
public class MusicBean {

    public String musicId;
    public String albumId;
    public String title;
    public String displayName;
    public String album;
    public String artist;
    public int duration;
    public String dataUrl;

    @Override
    public String toString() {
        return "MusicBean{musicId='" + musicId + "', title='" + title + "', artist='" + artist
                + "', duration=" + duration + ", dataUrl='" + dataUrl + "'}";
    }
}
