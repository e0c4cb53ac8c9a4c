package app.device.ota;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The remote's key frames as RockFragment's presenter reads them: press 1, release 2, reports first. */
@RunWith(RobolectricTestRunner.class)
public class OtaCommandParserTest {

    private final List<String> calls = new ArrayList<>();
    private final OtaCommandParser parser = new OtaCommandParser() {
        @Override public void onPowerChanged(boolean on) { calls.add("power " + on); }
        @Override public void onUnknownCommand() { calls.add("unknown"); }
        @Override public void onInfoReport(String s) { calls.add("info"); }
        @Override public void onQueryResult(String s) { calls.add("query"); }
        @Override public void onAction05(int b) { calls.add("05 " + b); }
        @Override public void onAction09(int b) { calls.add("09 " + b); }
        @Override public void onAction07(int b) { calls.add("07 " + b); }
        @Override public void onAction02(int b) { calls.add("02 " + b); }
        @Override public void onAction0B(int b) { calls.add("0B " + b); }
        @Override public void onAction06(int b) { calls.add("06 " + b); }
        @Override public void onAction08(int b) { calls.add("08 " + b); }
    };

    @Test
    public void keyPressAndReleaseAndPower() {
        parser.onCommand("55AA0AA2A0000102");
        parser.onCommand("55AA0AA2A0000129");
        parser.onCommand("55AA0AA2A000011D");
        parser.onCommand("55AA0AA2A000012A");

        assertEquals(List.of("02 1", "09 2", "0B 1", "power false"), calls);
    }

    @Test
    public void reportsGoFirstAndOtherFramesAreIgnored() {
        parser.onCommand("55AA0AA2A00C0102");   // info marker wins over any key code
        parser.onCommand("55AA0BA2A00D0101");   // query result
        parser.onCommand("55AA1202000202");     // not a remote frame
        parser.onCommand("55AA0AA2A00001FF");   // unknown key

        assertEquals(List.of("info", "query", "unknown"), calls);
    }
}
