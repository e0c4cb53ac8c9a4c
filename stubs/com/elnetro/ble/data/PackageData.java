// Stand-in for the vendor BLE SDK's com.elnetro.ble.data.PackageData (SDK not served): a frame
// received in part, with its declared length and how many characters are still to come.
package com.elnetro.ble.data;

public class PackageData {
    public String recDataHex;
    public int realDataLen;
    public int remainderLen;
}
