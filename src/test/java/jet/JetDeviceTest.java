package jet;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JetDeviceTest {

    @Test
    public void keyFramesBecomeKeyEventsWithPressAndRelease() {
        List<String> events = new ArrayList<>();
        JetDevice jet = JetDevice.getInstance(RuntimeEnvironment.getApplication());
        jet.setGattCallbacks((JetCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {JetCallback.class}, (p, m, a) -> {
                    if (m.getName().endsWith("Rocker")) events.add(m.getName() + a[0]);
                    return null;
                }));
        jet.dispatch("55AA0AA2A0000107");
        jet.dispatch("55AA0AA2A0000127");
        jet.dispatch("55AA0AA2A0000109");
        jet.dispatch("55AA0AA2A00001");
        jet.dispatch("55AA0AA2A0000111");
        assertEquals(List.of("onLeftRocker1", "onLeftRocker2", "onHomeRocker1"), events);
    }
}
