package widget;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.zhihu.matisse.internal.entity.Album;

/**
 * The album chooser of the picker's title: the title shows the chosen album's name; a tap on it
 * opens the album list under the container, and picking one reports it to the listener.
 */
public class AlbumTitleController {
    private final ListPopupWindow popup;
    private CursorAdapter adapter;
    private TextView titleView;
    private AdapterView.OnItemSelectedListener listener;

    public AlbumTitleController(Context context) {
        popup = new ListPopupWindow(context);
        popup.setModal(true);
        popup.setOnItemClickListener((parent, view, position, id) -> {
            onAlbumPicked(parent.getContext(), position);
            if (listener != null) {
                listener.onItemSelected(parent, view, position, id);
            }
            popup.dismiss();
        });
    }

    public void setListener(AdapterView.OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setTitleView(TextView titleView) {
        this.titleView = titleView;
        titleView.setOnClickListener(v -> {
            if (adapter != null && adapter.getCount() > 0) {
                popup.show();
            }
        });
    }

    /** The list opens under this view. */
    public void setContainer(View container) {
        popup.setAnchorView(container);
    }

    public void setAdapter(CursorAdapter adapter) {
        this.adapter = adapter;
        popup.setAdapter(adapter);
    }

    /** Shows the album at position as chosen, without telling the listener. */
    public void selectAlbum(Context context, int position) {
        popup.setSelection(position);
        onAlbumPicked(context, position);
    }

    private void onAlbumPicked(Context context, int position) {
        if (adapter == null || titleView == null) {
            return;
        }
        Cursor cursor = adapter.getCursor();
        if (cursor != null && cursor.moveToPosition(position)) {
            titleView.setText(Album.fromCursor(cursor).getDisplayName(context));
        }
    }
}
