package com.melvivan.module.device.scooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melvivan.model.ScooterData;
import com.melvivan.module.device.scooter.ScManager.ScooterStateData.ScooterState;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The LQ scooter's "55" frames: the state group, setting answers, the firmware version, bad frames. */
@RunWith(RobolectricTestRunner.class)
public class ScooterResponseParserTest {

    private final ScooterData data = new ScooterData();
    private final List<ScooterState> parsed = new ArrayList<>();
    private final ScooterResponseParser parser = new ScooterResponseParser(data, d -> parsed.add(d.scooterState));

    @Test
    public void stateGroupArrivingInTwoChunksFillsLightsSpeedLockAndPressure() {
        // Group 02: lights 01, speed level 03, locked 01, pressure 05; the trailing 99 is not read.
        parser.feed("55380B020100");
        parser.feed("000301000000000599");

        assertEquals(List.of(ScooterState.NORMAL_DATA), parsed);
        assertEquals(1, data.headlightsState);
        assertEquals(3, data.speedLevel);
        assertEquals(1, data.lockState);
        assertEquals(5, data.atmosphereState);
    }

    @Test
    public void settingAnswerAndFirmwareVersionAreReportedAsSuccess() {
        parser.feed("55330306000100");               // lock set to 1
        parser.feed("55050C" + "ABCDEF" + "000000000000" + "01020A" + "00");

        assertEquals(List.of(ScooterState.RESP_SUCCESS, ScooterState.RESP_SUCCESS), parsed);
        assertEquals(1, data.lockState);
        assertEquals("ABCDEF", data.serialNum);
        assertEquals("1.2.10", data.softwareVersion);
    }

    @Test
    public void overlongShortOrForeignFramesAreDropped() {
        parser.feed("5538040301");
        parser.feed("020304FFFF");                    // runs past the declared length
        parser.feed("5538");                          // header cut short
        parser.feed("AA3801FF00");                    // no frame start
        parser.feed("55050300000000");                // version body too short

        assertTrue(parsed.isEmpty());
        assertEquals(0, data.lockState);
    }
}
