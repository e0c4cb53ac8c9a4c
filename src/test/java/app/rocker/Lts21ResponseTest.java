package app.rocker;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How the LTS21 remote's replies are read, as its request queue hands them over. */
@RunWith(RobolectricTestRunner.class)
public class Lts21ResponseTest {

    private final List<String> calls = new ArrayList<>();

    private Lts21Manager manager() {
        Lts21Manager manager = new Lts21Manager(RuntimeEnvironment.getApplication());
        manager.setGattCallbacks((BluetoothConnectView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {BluetoothConnectView.class},
                (p, m, a) -> {
                    if (m.getDeclaringClass() == Object.class) {
                        return m.getName().equals("toString") ? "view" : m.getName().equals("hashCode") ? 0 : false;
                    }
                    calls.add(m.getName() + (a == null ? "" : Arrays.toString(a)));
                    return null;
                }));
        return manager;
    }

    @Test
    public void batteryReplyGivesLeftAndTheByteAfter52AsRight() {
        manager().onCommandResult("55AA8E", "55AA8E044C505264", 1);
        assertEquals(Arrays.asList("updateBattery[80, 100]"), calls);
    }

    @Test
    public void batteryReplyWithLeftAt82KeepsTheRightLevel() {
        manager().onCommandResult("55AA8E", "55AA8E044C525264", 1);
        assertEquals(Arrays.asList("updateBattery[82, 100]"), calls);
    }

    @Test
    public void batteryReplyWithoutRightMarkerReportsFF() {
        manager().onCommandResult("55AA8E", "55AA8E024C50", 1);
        assertEquals(Arrays.asList("updateBattery[80, 255]"), calls);
    }

    @Test
    public void toneWriteAndReadRepliesAreTold() {
        Lts21Manager manager = manager();
        manager.onCommandResult("55AA94", "55AA940101", 2);
        manager.onCommandResult("55AA94", "55AA940100", 2);
        manager.onCommandResult("55AA94", "55AA940103", 1);
        assertEquals(Arrays.asList("onSetPromptToneResult[true]", "onSetPromptToneResult[false]", "onReadPromptToneResult[03]"), calls);
    }

    @Test
    public void remoteNotConnectedRepliesAreTold() {
        Lts21Manager manager = manager();
        manager.onCommandResult("55AA0B", "55AA0BA2A00C0102", 1);
        manager.onCommandResult("55AA0B", "55AA0BA2A00D01FF", 1);
        assertEquals(Arrays.asList("onJetNotConnected", "onJetNotConnected"), calls);
    }
}
