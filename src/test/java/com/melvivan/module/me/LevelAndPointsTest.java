package com.melvivan.module.me;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnoto.R;
import com.melvivan.engine.riding.RidingRecordManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.user.UserProfile;

/** The riding level and the points pages from the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class LevelAndPointsTest {

    @Test
    public void pointsEarnedOnTheServerShowOnThePointsPage() throws Exception {
        RiderSignIn rider = RiderSignIn.signIn("points.rider@example.com", null);
        rider.accounts.addPoints(Long.parseLong(UserProfile.getInstance().getUserId()), 120);
        // As after a ride's upload: the app asks the server for the rider's total.
        RidingRecordManager.getInstance().acquireUserCredits();
        RiderSignIn.waitFor(() -> UserProfile.getInstance().getUserInfo().points == 120);

        Intent next = RiderSignIn.tapOnMeTab(R.id.me_credit_rl);
        assertEquals(CreditsActivity.class.getName(), next.getComponent().getClassName());
        CreditsActivity credits = Robolectric.buildActivity(CreditsActivity.class, next).setup().get();
        assertEquals("120", ((TextView) credits.findViewById(R.id.act_credit_tv)).getText().toString());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void theLevelPageMarksTheBandsReached() throws Exception {
        RiderSignIn.signIn("level.rider@example.com", null);
        // 150 km ridden: LV3 (100 to 200).
        UserProfile.getInstance().getUserInfo().totalDis = 150;
        UserProfile.getInstance().updateRidingLevel();

        Intent next = RiderSignIn.tapOnMeTab(R.id.user_level_tv);
        assertEquals(UserGradeActivity.class.getName(), next.getComponent().getClassName());
        UserGradeActivity grades = Robolectric.buildActivity(UserGradeActivity.class, next).setup().get();
        RecyclerView list = grades.findViewById(R.id.act_user_grade_rv);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();

        assertEquals(10, adapter.getItemCount());
        assertEquals("LV3", UserProfile.getInstance().getUserInfo().ridingLevel);
        for (int i = 0; i < 10; i++) {
            // Each row as the list shows it.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            View row = holder.itemView;
            assertEquals("LV" + (i + 1), ((TextView) row.findViewById(R.id.user_grade_top_tv)).getText().toString());
            // Reached bands show the distance ridden; the others do not have it.
            TextView distance = row.findViewById(R.id.item_user_grade_dis_tv);
            assertEquals(i < 3, distance != null);
            if (distance != null) {
                assertEquals(grades.getString(R.string.user_dis_des, "150.0"), distance.getText().toString());
            }
        }
    }
}
