package com.melvivan.module.device.scooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The AAAA ... 5555 frames of the older scooter line: header fields, A5 escapes, bad frames. */
public class ScooterPackageParserTest {

    private final List<ScooterPackageParser.DataPackage> parsed = new ArrayList<>();
    private final ScooterPackageParser parser = new ScooterPackageParser(parsed::add);

    // id 01020304, standard data 0A00000000000000, valid length 08, channel 01
    private static final String STANDARD_HEADER = "01020304" + "0A00000000000000" + "08" + "01";

    @Test
    public void standardFrameIsCutIntoHeaderFieldsAndChecksum() {
        parser.feed("AAAA" + STANDARD_HEADER + "00" + "07" + "3C" + "5555");

        assertEquals(1, parsed.size());
        ScooterPackageParser.DataPackage p = parsed.get(0);
        assertEquals("01020304", p.packageId);
        assertEquals("0A00000000000000", p.stdMessageData);
        assertEquals(8, p.validLength);
        assertEquals("01", p.channel);
        assertEquals(0, p.frameFormat);
        assertEquals(7, p.frameType);
        assertEquals("3C", p.checkSum);
        assertNull(p.exData);
        assertEquals(-1, p.exDataLength);
    }

    @Test
    public void extendedFrameReadsLittleEndianLengthAndKeepsEscapedA5() {
        // Extended data "A5A5" + "11" is the escaped byte A5 followed by 11.
        parser.feed("AAAA" + STANDARD_HEADER + "01" + "02");
        parser.feed("A5A511" + "99" + "5555");

        assertEquals(1, parsed.size());
        ScooterPackageParser.DataPackage p = parsed.get(0);
        assertEquals(1, p.frameFormat);
        assertEquals(10, p.exDataLength);
        assertEquals("A511", p.exData);
        assertEquals("99", p.checkSum);
    }

    @Test
    public void newStartDropsThePartialFrame() {
        parser.feed("AAAA0102");
        parser.feed("AAAA" + STANDARD_HEADER + "00" + "07" + "3C" + "5555");

        assertEquals(1, parsed.size());
        assertEquals("01020304", parsed.get(0).packageId);
    }

    @Test
    public void shortOddOrHeaderlessFramesAreDropped() {
        parser.feed("AAAA0102035555");                       // 14 chars, too short
        parser.feed("AAAA" + STANDARD_HEADER + "0007" + "3" + "5555"); // odd length
        parser.feed("AAAA" + "0102030405060708" + "5555");   // payload under the 16-byte header
        parser.feed("AAAA" + STANDARD_HEADER + "01" + "5555");       // extended frame without data

        assertTrue(parsed.isEmpty());
    }
}
