package com.melvivan.module.me.offlinemap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.elnoto.R;
import com.melvivan.module.me.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.config.AppFlags;

/**
 * Me › Settings › Offline map opens the offline map list, built off the main thread from the
 * AMap offline manager's provinces, headed by the three merged city groups; a tapped city downloads
 * through OfflineMapHelper, its row showing the progress and then that it is downloaded.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineMapActivityTest {

    @Test
    public void theSettingsRowOpensTheOfflineMaps() {
        // The row is shown in the mainland build; the overseas build syncs to Strava instead.
        AppFlags.setVariant(AppFlags.MAINLAND);
        try {
            SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
            View row = settings.findViewById(R.id.setting_offline_map_rl);
            assertEquals(View.VISIBLE, row.getVisibility());
            row.performClick();
            Intent next = shadowOf(settings).getNextStartedActivity();
            assertEquals(OfflineMapActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            AppFlags.setVariant(System.getProperty(AppFlags.VARIANT_PROPERTY));
        }
    }

    @Test
    public void aTappedCityDownloadsWithItsProgressShown() throws Exception {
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
        // Overview, municipalities, special regions, then the one province of several cities.
        assertEquals(4, adapter.getGroupCount());
        assertEquals(activity.getString(R.string.special_city_bao), adapter.getGroup(0));
        assertEquals(activity.getString(R.string.special_city), adapter.getGroup(1));
        assertEquals(activity.getString(R.string.special_city_region), adapter.getGroup(2));
        assertEquals("广东省", adapter.getGroup(3));
        assertEquals(2, adapter.getChildrenCount(1));
        assertEquals(2, adapter.getChildrenCount(2));
        assertEquals(3, adapter.getChildrenCount(3));
        assertEquals(activity.getString(R.string.offline_map),
                ((TextView) activity.findViewById(R.id.top_bar_title_tv)).getText().toString());

        // Beijing, the first municipality: a tap starts its download.
        View row = adapter.getChildView(1, 0, false, null, list);
        TextView state = row.findViewById(R.id.item_offline_map_downloading_state_tv);
        View progress = row.findViewById(R.id.item_offline_map_cpv);
        assertEquals("北京市", ((TextView) row.findViewById(R.id.item_city_tv)).getText().toString());
        row.performClick();
        assertEquals(activity.getString(R.string.waiting), state.getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        adapter.getChildView(1, 0, false, row, list);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(View.GONE, state.getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        adapter.getChildView(1, 0, false, row, list);
        assertEquals(View.VISIBLE, state.getVisibility());
        assertEquals(activity.getString(R.string.downloaded), state.getText().toString());
        // Shanghai was not touched.
        View other = adapter.getChildView(1, 1, true, null, list);
        assertEquals(View.GONE, other.findViewById(R.id.item_offline_map_downloading_state_tv).getVisibility());
    }

    @Test
    public void typingACitysFullNameOpensItsGroup() throws Exception {
        OfflineMapActivity activity = Robolectric.buildActivity(OfflineMapActivity.class).setup().get();
        ExpandableListView list = activity.findViewById(R.id.act_offline_map_elv);
        long end = System.currentTimeMillis() + 5000;
        while (list.getExpandableListAdapter() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        TextView search = activity.findViewById(R.id.act_offline_map_search_edt);
        search.setText("深圳");
        assertFalse(list.isGroupExpanded(3));
        search.setText("深圳市");
        assertTrue(list.isGroupExpanded(3));
        search.setText("上海市");
        assertTrue(list.isGroupExpanded(1));
        assertFalse(list.isGroupExpanded(3));
    }
}
