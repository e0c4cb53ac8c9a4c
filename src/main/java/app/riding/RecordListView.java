package app.riding;

import com.melvivan.model.RecordListItem;

import java.util.List;

import app.base.BaseView;

/**
 * View for the record list, its empty state, single items and deletions by record id.
 */
public interface RecordListView extends BaseView {
    void showRecordList(List<RecordListItem> list);
    void showEmpty();
    void showRecordItem(boolean light, RecordListItem item);
    void onRecordDeleted(long recordId);
}
