package com.melvivan.module.device.pikalite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melvivan.module.device.pikalite.manager.PikaLiteManager;
import com.melvivan.module.device.pikalite.model.PikaLiteData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Pika Lite's frames on the scooter stand-in: what the app writes for the region's speed
 * limit and the firmware transfer, and what it reads from the scooter's reports.
 */
@RunWith(RobolectricTestRunner.class)
public class PikaLiteCodecTest {

    private PikaLitePeer peer;

    @Before
    public void connect() throws Exception {
        peer = new PikaLitePeer().connect("C0:FF:EE:00:00:52", "PikaLite");
    }

    @After
    public void tearDown() {
        PikaLiteManager.getInstance().resetAll();
    }

    @Test
    public void speedLimitAndFirmwareFramesReachTheScooter() throws Exception {
        // Area 3, 26 km/h, cruising allowed (00).
        PikaLiteEncoder.Companion.sendAreaSpeedLimit(3, true, 26);
        assertTrue(peer.awaitFrame("55AA560301031A0002", 1));
        // Version 1.2.3, length and code as given: 11 bytes.
        PikaLiteEncoder.Companion.sendFirmwareInfo("1.2.3", "00010000", "0001");
        assertTrue(peer.awaitFrame("55AA620B01010201020300010000000102", 1));
        // Packet 1, the last one: checksum 10 xor F0 = E0 over the data only, flag 00.
        PikaLiteEncoder.Companion.sendOtaData(1, new byte[] {0x10, (byte) 0xF0}, true);
        assertTrue(peer.awaitFrame("55AA6306010001E00010F002", 1));
    }

    @Test
    public void statusReportUpdatesTheDataAndKeepsFieldsSentAsFF() throws Exception {
        // status 00, mode 02, speed FF (kept), regen 01, rear light 06, locked 01, battery 50h,
        // slope 03, area 02, damping 01, assistance 02, a spare byte, brake 01.
        peer.send("55AA520D" + "0002FF0106015003020102" + "0001" + "02");
        PikaLiteData data = PikaLiteManager.getInstance().getPikaData();
        assertEquals(2, data.ridingMode);
        assertEquals(-1, data.speedLevel);
        assertEquals(6, data.rearLightMode);
        assertEquals(1, data.lockState);
        assertEquals(80, data.battery);
        assertEquals(2, data.areaIndex);
        assertTrue(data.brakeActivation);
        // A battery report; a status frame too short to read, before it, is dropped.
        peer.send("55AA520002" + "55AA5A013C02");
        assertEquals(60, data.battery);
        // A report that ends (status FF) is answered with the stop frame.
        peer.send("55AA5201FF02");
        assertTrue(peer.awaitFrame("55AA52000102", 1));
    }

    @Test
    public void aFrameWhoseStartIsSplitOverTwoNotificationsIsRead() throws Exception {
        // The first notification ends with the start's first byte (55), the next begins with AA.
        peer.send("55AA5A013C02" + "55");
        peer.send("AA5A014602");
        assertEquals(70, PikaLiteManager.getInstance().getPikaData().battery);
    }
}
