package app.riding;

import com.melvivan.model.RecordListItem;

import java.util.List;

import app.base.BaseView;

/**
 * View for the record list, its empty state, single item removals and downloaded records by id.
 */
public interface RecordListView extends BaseView {
    void showRecordList(List<RecordListItem> list);
    void showEmpty();
    void showRecordItem(boolean removed, RecordListItem item);
    void onRecordDownloaded(long recordId);
}
