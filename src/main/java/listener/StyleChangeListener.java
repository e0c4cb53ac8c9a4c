package listener;

import com.melvivan.entities.ActivityType;

/**
 * Told when the rider picks another riding style (activity type) in the riding style dialog.
 */
public interface StyleChangeListener {
    void onStyleChanged(ActivityType type);
}
