/*
 * Loads the GPS track of the ride in progress and hands it to the attached view. requestGpsTrack
 * posts work to the background handler, which asks the riding manager for the unfinished record
 * id. It then reads that record's gps table, converts each point from WGS-84 to GCJ-02 and posts
 * the list to the UI handler. Delivering the list also starts the data callback.
 */
package app.riding;

import android.content.Context;

import com.melvivan.aidl.riding.GpsMetaBean;
import com.melvivan.entities.DBGPSBean;
import com.melvivan.entities.Gps;

import app.db.RidingDatabaseManager;
import app.util3.CoordinateTransform;
import riding.RidingManager;

import java.util.ArrayList;
import java.util.List;

public class GpsTrackPresenter extends RidingPresenter2<RidingMetaView.GpsMetaView> {

    public GpsTrackPresenter(Context context) {
        super(context);
    }


    private void loadGpsTrack(long recordId) {
        List<GpsMetaBean> trackList = new ArrayList<>();
        // An id of zero or less skips the database, but an empty list is still posted, so the view
        // always gets a track.
        if (recordId > 0) {
            String tableName = "gps_" + recordId;
            ArrayList<DBGPSBean> gpsList = RidingDatabaseManager.getInstance().getGpsPoints(tableName);
            if (gpsList != null && gpsList.size() > 0) {
                for (DBGPSBean bean : gpsList) {
                    Gps cGps = CoordinateTransform.wgs84ToGcj02Direct(bean.lat, bean.lon);
                    GpsMetaBean metaBean = new GpsMetaBean();
                    metaBean.lat = cGps.getWgLat();
                    metaBean.lon = cGps.getWgLon();
                    trackList.add(metaBean);
                    cGps.recycle();
                }
            }
        }
        if (isViewAttached() && uiHandler != null) {
            // The list is built on the background thread and shown on the UI thread; attachment is
            // checked again there because the view can detach in between.
            uiHandler.post(() -> deliverGpsTrack(trackList));
        }
    }

    private void deliverGpsTrack(List<GpsMetaBean> trackList) {
        if (isViewAttached()) {
            getView().showGpsTrack(trackList);
            startDataCallback();
        }

    }

    private void loadTrackOnBackground() {
        RidingManager.getInstance().queryUnfinishedRecord(recordId -> loadGpsTrack(recordId));
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void requestGpsTrack() {
        if (backgroundHandler != null) {
            backgroundHandler.post(() -> loadTrackOnBackground());
        }
    }
}
