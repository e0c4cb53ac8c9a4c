package adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.zhihu.matisse.internal.entity.Album;

/**
 * The rows of the album list: each album's name and how many items it holds.
 */
public class AlbumPreviewAdapter extends CursorAdapter {

    public AlbumPreviewAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        Album album = Album.fromCursor(cursor);
        ((TextView) view.findViewById(android.R.id.text1))
                .setText(album.getDisplayName(context) + " (" + album.getCount() + ")");
    }
}
