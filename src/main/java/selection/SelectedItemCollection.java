package selection;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.zhihu.matisse.internal.entity.Item;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.util3.ImageFileUtils;

/**
 * The media picked so far, in the order they were picked, and whether they are images, videos
 * or both. It is kept across a screen's recreation through its saved state.
 */
public class SelectedItemCollection {
    public static final String STATE_SELECTION = "state_selection";
    public static final String STATE_COLLECTION_TYPE = "state_collection_type";
    public static final int COLLECTION_UNDEFINED = 0;
    public static final int COLLECTION_IMAGE = 1;
    public static final int COLLECTION_VIDEO = 2;
    public static final int COLLECTION_MIXED = COLLECTION_IMAGE | COLLECTION_VIDEO;

    private final Context context;
    private Set<Item> items = new LinkedHashSet<>();
    private int collectionType = COLLECTION_UNDEFINED;

    public SelectedItemCollection(Context context) {
        this.context = context;
    }

    public void onCreate(Bundle bundle) {
        if (bundle != null) {
            List<Item> saved = bundle.getParcelableArrayList(STATE_SELECTION);
            items = saved == null ? new LinkedHashSet<>() : new LinkedHashSet<>(saved);
            collectionType = bundle.getInt(STATE_COLLECTION_TYPE, COLLECTION_UNDEFINED);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelableArrayList(STATE_SELECTION, new ArrayList<>(items));
        outState.putInt(STATE_COLLECTION_TYPE, collectionType);
    }

    /** The selection and its type, for another screen. */
    public Bundle getDataWithBundle() {
        Bundle bundle = new Bundle();
        onSaveInstanceState(bundle);
        return bundle;
    }

    /** Replaces the selection with items (as another screen left it). */
    public void restoreState(ArrayList<Item> selected, int type) {
        items = selected == null ? new LinkedHashSet<>() : new LinkedHashSet<>(selected);
        collectionType = items.isEmpty() ? COLLECTION_UNDEFINED : type;
    }

    /** The picked item standing for the same media as item (items are told apart by their URI). */
    private Item find(Item item) {
        for (Item picked : items) {
            if (picked.uri != null && picked.uri.equals(item.uri)) {
                return picked;
            }
        }
        return null;
    }

    public boolean add(Item item) {
        boolean added = find(item) == null && items.add(item);
        if (added) {
            collectionType |= item.isVideo() ? COLLECTION_VIDEO : COLLECTION_IMAGE;
        }
        return added;
    }

    public boolean remove(Item item) {
        Item picked = find(item);
        boolean removed = picked != null && items.remove(picked);
        if (removed) {
            collectionType = COLLECTION_UNDEFINED;
            for (Item left : items) {
                collectionType |= left.isVideo() ? COLLECTION_VIDEO : COLLECTION_IMAGE;
            }
        }
        return removed;
    }

    public boolean isSelected(Item item) {
        return find(item) != null;
    }

    public int count() {
        return items.size();
    }

    public List<Uri> asUriList() {
        ArrayList<Uri> uris = new ArrayList<>(items.size());
        for (Item item : items) {
            uris.add(item.uri);
        }
        return uris;
    }

    /** The files of the picked media, in picking order (content URIs are resolved to paths). */
    public List<String> asPathList() {
        ArrayList<String> paths = new ArrayList<>(items.size());
        for (Item item : items) {
            paths.add(ImageFileUtils.getUriFilePath(context, item.uri));
        }
        return paths;
    }
}
