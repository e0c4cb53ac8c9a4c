package com.melvivan.module.userInfoCollect;

import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.elnoto.R;
import com.melvivan.module.adpater.CollectedInfoListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import entity.CollectedEntity;

/** Collected-data list: what is stored per user, and how the list names each item. */
@RunWith(RobolectricTestRunner.class)
public class CollectUserInfoDataHandlerTest {

    private static List<CollectedEntity> rowsOf(long userId, int expected) {
        AtomicReference<List<CollectedEntity>> rows = new AtomicReference<>(new ArrayList<>());
        long until = System.nanoTime() + 5_000_000_000L;
        while (rows.get().size() < expected && System.nanoTime() < until) {
            CountHolder holder = new CountHolder();
            CollectUserInfoDataHandler.Companion.getAllDataByUserId(userId, list -> {
                rows.set(new ArrayList<>(list));
                holder.done = true;
                return kotlin.Unit.INSTANCE;
            });
            long wait = System.nanoTime() + 1_000_000_000L;
            while (!holder.done && System.nanoTime() < wait) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                Thread.yield();
            }
        }
        List<CollectedEntity> sorted = new ArrayList<>(rows.get());
        sorted.sort(Comparator.comparingInt(e -> e.infoName));
        return sorted;
    }

    private static final class CountHolder {
        volatile boolean done;
    }

    @Test
    public void eachInfoTypeKeepsItsLatestValueAndTheListNamesIt() {
        CollectUserInfoDataHandler.Companion.setName(7L, "Rider");
        CollectUserInfoDataHandler.Companion.setPhone(7L, "5550100");
        List<CollectedEntity> rows = rowsOf(7L, 2);
        assertEquals(2, rows.size());
        assertEquals("Rider", rows.get(0).content);
        assertEquals(0, rows.get(0).scenario);

        CollectUserInfoDataHandler.Companion.setPhone(7L, "5550199");
        long until = System.nanoTime() + 5_000_000_000L;
        while (!"5550199".equals(rowsOf(7L, 2).get(1).content) && System.nanoTime() < until) {
            Thread.yield();
        }
        rows = rowsOf(7L, 2);
        assertEquals(2, rows.size());
        assertEquals("5550199", rows.get(1).content);

        CollectedInfoListAdapter adapter = new CollectedInfoListAdapter();
        adapter.replaceItems(rows);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        CollectedInfoListAdapter.CollectedInfoViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals("Phone number", ((TextView) holder.itemView.findViewById(R.id.tv_info_name)).getText().toString());
        assertEquals("Account and profile", ((TextView) holder.itemView.findViewById(R.id.tv_scenario)).getText().toString());
        assertEquals("5550199", ((TextView) holder.itemView.findViewById(R.id.tv_content)).getText().toString());
    }
}
