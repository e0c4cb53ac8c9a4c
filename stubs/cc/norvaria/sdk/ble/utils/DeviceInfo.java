// Stand-in for the Norvaria (BodyPlus) sensor SDK's DeviceInfo, which is not served: the bound
// sensor's name, the one member the app reads.
package cc.norvaria.sdk.ble.utils;

public class DeviceInfo {
    public String deviceName;
}
