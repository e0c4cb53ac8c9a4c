/*
 * View contract for a record detail screen: a list of record items, and one item's detail.
 */
package app.riding;

import com.melvivan.model.RecordItemData;

import java.util.List;

import app.base.BaseView;

public interface RecordDetailView extends BaseView {
    void showRecordItems(List<RecordItemData> items);
    void showRecordDetail(RecordItemData recordDetail);
}
