package com.melvivan.model;

import android.net.Uri;

/**
 * A background choice of the share picture: a drawable (resId), an album image (imageUri, type
 * 2) or an entry that opens the album, with its title and whether it is selected.
 */
public class ShareBgItem {

    public int type;
    public int resId;
    public Uri imageUri;
    public String title;
    public boolean isSelected;
}
