package com.melvivan.widget.loopview;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The wheel settles on the nearest row after a release or a fling. */
@RunWith(RobolectricTestRunner.class)
public class LoopViewTest {

    @Test
    public void aSettleStartedWhileOneRunsEndsOnTheRowOnce() throws Exception {
        LoopView wheel = new LoopView(RuntimeEnvironment.getApplication());
        wheel.setArrayList(Arrays.asList("a", "b", "c", "d", "e"));
        // Rows are 40 px apart (text is not measured here), and the wheel is 10 px past a row.
        wheel.itemHeight = 20;
        wheel.scrollOffset = 10;
        wheel.startScroll();
        wheel.startScroll();
        Thread.sleep(500);
        assertEquals(0, wheel.scrollOffset);
    }
}
