package app.scooter;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How the scooter's notifications are cut into A5 ... 5A frames. */
@RunWith(RobolectricTestRunner.class)
public class ScooterBleClientTest {

    @Test
    public void aFrameFollowedByTheStartOfTheNextIsDeliveredAtOnce() {
        ScooterBleClient client = new ScooterBleClient(RuntimeEnvironment.getApplication());
        // The second frame (6 bytes, 5A among its data) is cut after its fourth byte.
        assertArrayEquals(new String[] {"A50501025A"}, ScooterBleClient.splitFrames(client, "A50501025AA506015A"));
        assertArrayEquals(new String[] {"A506015A035A"}, ScooterBleClient.splitFrames(client, "035A"));
    }
}
