/*
 * View contract for starting or continuing a ride, offering an unfinished record, and switching
 * the temperature and distance units.
 */
package app.riding;

import app.base.BaseView;

public interface RidingView extends BaseView {
    void startRiding();

    void continueRiding();

    void onUnfinishedRecordFound(long recId);

    void setTemperatureFahrenheit(boolean isFahrenheit);

    void setMeasureUnitMile(boolean isMile);
}
