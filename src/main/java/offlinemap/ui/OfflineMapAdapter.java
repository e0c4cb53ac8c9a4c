/*
 * Feeds an ExpandableListView with provinces as groups and their cities as children, and turns
 * taps on child rows into download, pause, restart and delete calls on one shared
 * OfflineMapHelper. Groups at index 3 and above get an extra first child built from the province
 * itself, so every child position there is shifted by one and that row downloads the whole
 * province. Child rows are bound through a recycled ChildViewHolder, whose bindData stores the
 * city and maps its integer status to a progress ring or a status text; clicks and long presses
 * act on that stored city. Group rows reuse the same layout but show only the name and an expand
 * icon.
 */
package offlinemap.ui;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.melvivan.map.gaode.offlinemap.AMapExceptionWrapper;
import com.melvivan.map.gaode.offlinemap.OfflineMapHelper;
import com.melvivan.widget.CircleProgressView;
import com.melvivan.widget.dialog.CommAlertDialog;
import com.elnoto.R;

import java.util.List;

import offlinemap.model.OfflineCity;
import offlinemap.model.OfflineProvince;

public class OfflineMapAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Held by reference, not copied; every count and row is read from it on each call, and a null
     * list yields no groups and no children.
     */
    private List<OfflineProvince> groups;
    /**
     * Handed to every view holder, which calls it to download, pause, restart and remove maps.
     */
    private OfflineMapHelper offlineMapHelper;
    /**
     * Used by child holders to show the delete confirmation dialog.
     */
    private FragmentManager fragmentManager;

    public OfflineMapAdapter(Context context, List<OfflineProvince> groups, OfflineMapHelper offlineMapHelper, FragmentManager fragmentManager) {
        this.context = context;
        this.groups = groups;
        this.offlineMapHelper = offlineMapHelper;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Copies the province's name, size, progress, status and code into a new city object so the
     * province can fill a child row; getChildView then sets isExtraItem so a tap on that row
     * downloads the province rather than a city.
     */
    private OfflineCity toChildItem(OfflineProvince group) {
        OfflineCity city = new OfflineCity();
        city.setName(group.getName());
        city.setSize(group.getSize());
        city.setProgress(group.getProgress());
        city.setStatus(group.getStatus());
        city.setCode(group.getCode());
        return city;
    }

    /**
     * 前三组之后的分组，首个子项代表整个分组
     */
    private boolean isExtraGroup(int groupPosition) {
        // The cutoff is by index, not by group content, so reordering the groups changes which
        // ones get the extra province row.
        return groupPosition > 2;
    }

    /**
     * 是否是代表整个分组的首个子项
     */
    private boolean isExtraChild(int groupPosition, int childPosition) {
        // Only child 0 of such a group; child 1 onward map to cities at index minus one.
        return isExtraGroup(groupPosition) && childPosition == 0;
    }

    @Override
    public OfflineCity getChild(int groupPosition, int childPosition) {
        // Indexes the city list directly; getChildView calls this only for groups 0 to 2 and does
        // its own shifted lookup for the rest.
        if(groups == null) return null;
        return groups.get(groupPosition).getCities().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, unique only within one group.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        // A fresh row gets a ChildViewHolder, which registers itself as the row's click and
        // long-click listener, so listeners are set once per inflated view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_offline_map_layout, parent, false);
            holder = new ChildViewHolder(convertView, offlineMapHelper, context, fragmentManager);
            // Colour value 0 is fully transparent.
            convertView.setBackgroundColor(0);
            convertView.setTag(holder);
        } else {
            // The cast assumes this convertView was made by this method, since group rows carry a
            // plain BaseViewHolder tag instead.
            holder = (ChildViewHolder) convertView.getTag();
        }
        // Holders are reused across rows, so the province flag and status text from the previous
        // binding are cleared first; a stale true flag would make a city tap download a province.
        holder.isExtraItem = false;
        holder.stateView.setVisibility(View.GONE);
        OfflineCity item;
        if (isExtraGroup(groupPosition)) {
            if (isExtraChild(groupPosition, childPosition)) {
                item = toChildItem(groups.get(groupPosition));
                holder.isExtraItem = true;
            } else {
                // Child 1 maps to city 0: in a group with 5 cities, children 0 to 5 show the
                // province and then cities 0 to 4.
                item = groups.get(groupPosition).getCities().get(childPosition - 1);
            }
        } else {
            item = getChild(groupPosition, childPosition);
        }
        // bindData ignores a null item, leaving the holder's previous city and views in place.
        holder.bindData(item);
        // Hides the divider under the last child of a group.
        if (isLastChild) holder.dividerView.setVisibility(View.GONE);
        else holder.dividerView.setVisibility(View.VISIBLE);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts the synthesized province row for groups 3 and up, so 5 cities give 6 children.
        if (isExtraGroup(groupPosition)) {
            if (groups == null) return 0;
            return groups.get(groupPosition).getCities().size() + 1;
        } else {
            if (groups == null) return 0;
            return groups.get(groupPosition).getCities().size();
        }
    }

    @Override
    public String getGroup(int groupPosition) {
        // Returns the province name, or null for a null list or a null entry; getGroupView shows
        // this as the row text.
        if (groups == null) return null;
        if (groups.get(groupPosition) == null) return null;
        return groups.get(groupPosition).getName();
    }

    @Override
    public int getGroupCount() {
        if (groups == null) return 0;
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupType(int groupPosition) {
        return super.getGroupType(groupPosition);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        BaseViewHolder holder;
        if (convertView == null) {
            // Same layout as child rows, but holding a BaseViewHolder that registers no listeners;
            // divider, progress and state views are hidden so the name and expand icon stand out.
            convertView =
                    LayoutInflater.from(context).inflate(R.layout.item_offline_map_layout, parent, false);
            holder = new BaseViewHolder(convertView, offlineMapHelper);
            convertView.setTag(holder);
        } else {
            holder = (BaseViewHolder) convertView.getTag();
        }
        holder.cityNameView.setText(getGroup(groupPosition));
        holder.dividerView.setVisibility(View.GONE);
        holder.progressView.setVisibility(View.GONE);
        holder.stateView.setVisibility(View.GONE);
        // Set on every bind because a recycled group view may still show the other icon.
        if (isExpanded) {
            holder.switchView.setImageResource(R.drawable.offline_map_expand_icon);
        } else {
            holder.switchView.setImageResource(R.drawable.offline_map_shrink_icon);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Looks up the row's subviews once per inflated view; isExtraItem and item are only set and
     * read by ChildViewHolder and getChildView.
     */
    private static class BaseViewHolder {
        boolean isExtraItem;
        TextView cityNameView;
        TextView sizeView;
        ImageView switchView;
        View dividerView;
        CircleProgressView progressView;
        TextView stateView;
        OfflineCity item;
        OfflineMapHelper offlineMapHelper;

        BaseViewHolder(View view, OfflineMapHelper offlineMapHelper) {
            this.offlineMapHelper = offlineMapHelper;
            cityNameView = view.findViewById(R.id.item_city_tv);
            sizeView = view.findViewById(R.id.item_offline_map_size_tv);
            switchView = view.findViewById(R.id.item_offline_map_switch_iv);
            dividerView = view.findViewById(R.id.item_offline_map_divide);
            progressView = view.findViewById(R.id.item_offline_map_cpv);
            stateView = view.findViewById(R.id.item_offline_map_downloading_state_tv);
        }
    }

    /**
     * Binds one child row and is its click, long-click and delete-dialog listener; every action
     * reads the item stored by the latest bindData call.
     */
    private static class ChildViewHolder extends BaseViewHolder implements
            View.OnClickListener, View.OnLongClickListener,
            CommAlertDialog.AlertButtonListener {

        /**
         * Non-null only while a dialog opened by this holder is showing; both dialog buttons
         * dismiss it and clear the field.
         */
        private CommAlertDialog deleteDialog;
        Context context;
        FragmentManager fragmentManager;

        ChildViewHolder(View view, OfflineMapHelper offlineMapHelper, Context context, FragmentManager fragmentManager) {
            super(view, offlineMapHelper);
            this.context = context;
            this.fragmentManager = fragmentManager;
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        /**
         * Shows the ring in state 2 without changing its value, unlike showProgressing.
         */
        private void showProgressState() {
            progressView.setVisibility(View.VISIBLE);
            stateView.setVisibility(View.GONE);
            progressView.setState(2);
        }

        private void showErrorState() {
            stateView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
            stateView.setText(R.string.download_error);
        }

        private void showNewVersionState() {
            progressView.setVisibility(View.GONE);
            stateView.setVisibility(View.VISIBLE);
            stateView.setText(R.string.new_version);
        }

        /**
         * Shows the ring at the given value in state 2; updateProgress puts the same ring in state
         * 1.
         */
        private void showProgressing(int progress){
            progressView.setVisibility(View.VISIBLE);
            progressView.setProgressValue(progress);
            stateView.setVisibility(View.GONE);
            progressView.setState(2);
        }

        private void showDownloadedState() {
            progressView.setVisibility(View.GONE);
            stateView.setVisibility(View.VISIBLE);
            stateView.setText(R.string.downloaded);
        }

        private void showUnzipState() {
            progressView.setVisibility(View.GONE);
            stateView.setVisibility(View.VISIBLE);
            stateView.setText(R.string.unzip);
        }

        private void showWaitingState() {
            stateView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
            stateView.setText(R.string.waiting);
        }

        /**
         * Pauses and then restarts the helper; the lock is this holder, so calls from different
         * rows are not serialized against each other.
         */
        private synchronized void cancelDownload() {
            offlineMapHelper.pause();
            offlineMapHelper.restart();
        }

        /**
         * Downloads the whole province when this is the extra province row, otherwise the city,
         * both by display name; returns false after printing the stack trace when the helper
         * throws AMapExceptionWrapper.
         */
        private synchronized boolean startDownload() {
            try {
                if (isExtraItem)
                    offlineMapHelper.downloadProvince(item.getName());
                else
                    offlineMapHelper.downloadCity(item.getName());
                return true;
            } catch (AMapExceptionWrapper e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        public void onNegative() {
            deleteDialog.dismiss();
            deleteDialog = null;
        }

        /**
         * Status 0 pauses and restarts the helper and shows the ring at the stored progress;
         * status 1 and 4 do nothing; any other status starts a download and shows waiting on
         * success or the error text if it threw. The stored item is not changed, so the next
         * bindData redraws from its status.
         */
        void handleClick() {
            int status = item.getStatus();
            switch (status) {
                case 0:
                    cancelDownload();
                    showProgressing(item.getProgress());
                    break;
                case 1:
                case 4:
                    break;
                default:
                    if (startDownload()) {
                        showWaitingState();
                    } else {
                        showErrorState();
                    }
                    break;
            }
        }

        /**
         * Switches from status text to the ring only when the ring is hidden, so repeated calls
         * just move the value; state 1 is set every time.
         */
        void updateProgress(int progress) {
            if (progressView.getVisibility() == View.GONE) {
                progressView.setVisibility(View.VISIBLE);
                stateView.setVisibility(View.GONE);
            }
            progressView.setProgressValue(progress);
            progressView.setState(1);
        }

        /**
         * Maps the stored status to a view: 0 updates the ring in state 1, 3 shows it in state 2
         * with the value, 6 in state 2 without one; 1, 2, 4 and 7 show the unzip, waiting,
         * downloaded and new version texts; -1 and 101 to 103 show the error text; any other code
         * keeps what bindData left, a visible reset ring.
         */
        void updateState() {
            int status = item.getStatus();
            int progress = item.getProgress();
            switch (status) {
                case 0:
                    updateProgress(progress);
                    break;
                case 1:
                    showUnzipState();
                    break;
                case 2:
                    showWaitingState();
                    break;
                case 4:
                    showDownloadedState();
                    break;
                case -1:
                case 101:
                case 102:
                case 103:
                    showErrorState();
                    break;
                case 7:
                    showNewVersionState();
                    break;
                case 3:
                    showProgressing(progress);
                    break;
                case 6:
                    showProgressState();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPositive() {
            deleteDialog.dismiss();
            deleteDialog = null;
            // Removes the map named by the item bound at confirmation time, after the dialog is
            // closed.
            if (offlineMapHelper != null && item != null)
                offlineMapHelper.removeMap(item.getName());
        }

        /**
         * Stores the city for later clicks, hides the expand icon that group rows use, resets the
         * ring and then lets updateState choose the final visible view.
         */
        void bindData(OfflineCity city) {
            if (city == null) return;
            item = city;
            cityNameView.setText(city.getName());
            switchView.setVisibility(View.GONE);
            progressView.resetProgress();
            progressView.setVisibility(View.VISIBLE);
            // Treats size as bytes and truncates megabytes to two decimals: 3,000,000 gives
            // 2.861..., times 100 is 286.1, cast to 286, divided back to 2.86 MB.
            final String size = String.valueOf((int) ((city.getSize() / 1024.0 / 1024.0) * 100) / 100.0) + " MB";
            sizeView.setText(size);
            updateState();
        }

        /**
         * Builds a new dialog on every call; this holder receives its button callbacks.
         */
        void showDeleteDialog() {
            deleteDialog = CommAlertDialog.newInstance(null);
            deleteDialog.setMessage(context.getString(R.string.del_offline_map_hint));
            deleteDialog.setListener(this);
            deleteDialog.show(fragmentManager, "CommAlertDialog");
        }

        @Override
        public void onClick(View view) {
            // Rows not yet bound to a city ignore taps.
            if (item == null) return;
            Log.e("onClick", "onClick==" + item.getName());
            handleClick();
        }

        @Override
        public boolean onLongClick(View view) {
            // Only status 4 rows, which show the downloaded text, offer deletion; returning false
            // leaves the long press unconsumed.
            if (item == null) return false;
            if (4 == item.getStatus()) showDeleteDialog();
            return false;
        }
    }
}
