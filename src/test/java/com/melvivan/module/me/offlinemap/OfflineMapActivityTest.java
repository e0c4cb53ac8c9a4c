package com.melvivan.module.me.offlinemap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.elnoto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J10: Me › Settings › Offline map opens the offline map list, built off the main thread from the
 * AMap offline manager (the stand-in has no packages), headed by the three merged city groups.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineMapActivityTest {

    @Test
    public void theListShowsTheMergedCityGroups() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfflineMapActivity.class);
        OfflineMapActivity activity = Robolectric.buildActivity(OfflineMapActivity.class, intent).setup().get();
        ExpandableListView list = activity.findViewById(R.id.act_offline_map_elv);
        long end = System.currentTimeMillis() + 5000;
        while (list.getExpandableListAdapter() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertNotNull(adapter);
        assertEquals(3, adapter.getGroupCount());
        assertEquals(activity.getString(R.string.special_city_bao), adapter.getGroup(0));
        assertEquals(activity.getString(R.string.special_city), adapter.getGroup(1));
        assertEquals(activity.getString(R.string.special_city_region), adapter.getGroup(2));
        assertEquals(0, adapter.getChildrenCount(1));
        assertEquals(activity.getString(R.string.offline_map),
                ((TextView) activity.findViewById(R.id.top_bar_title_tv)).getText().toString());
    }
}
