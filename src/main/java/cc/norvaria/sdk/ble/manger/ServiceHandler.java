/*
 * Handles client requests sent through the service's Messenger, one message code per action, on
 * the looper of the thread that built the service. Code 10 registers the reply Messenger and must
 * come before any request that answers the client. Discovery (11) and the serial search (31,
 * stopped by 33) start scans on new threads. Codes 12 and 32 connect to a device passed in obj and
 * share the code after the switch, 13 and 30 release the connection, and the rest forward a
 * command to the current BleDeviceController if one exists. An exception from one message is
 * logged instead of propagating.
 */
package cc.norvaria.sdk.ble.manger;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import ble.BleDeviceController;
import cc.norvaria.sdk.ble.utils.DeviceInfo;
import cc.norvaria.sdk.ble.utils.MyBleDevice;

import java.util.ArrayList;

final class ServiceHandler extends Handler
{
    private BleService service;

    private ServiceHandler(BleService service)
    {
        this.service = service;
    }

    ServiceHandler(BleService service, byte ignored)
    {
        this(service);
    }

    @Override
    public final synchronized void handleMessage(Message msg)
    {
        try
        {
            BleService target;
            MyBleDevice device;
            switch(msg.what)
            {
                // Later replies go to this Messenger; until it is set, each send throws and is
                // caught where it happens.
                case 10:
                {
                    this.service.clientMessenger = msg.replyTo;
                    return;
                }
                case 11:
                {
                    // ScanTimeoutTask is posted before the scan starts. The list is replaced
                    // rather than cleared, so a list already handed to the client in an earlier
                    // result is left as it was.
                    this.service.handler.postDelayed(new ScanTimeoutTask(this.service), 3000L);
                    this.service.scannedDevices = new ArrayList();
                    // Clearing the addresses lets every device be listed again in this scan.
                    if(this.service.scannedAddresses != null && this.service.scannedAddresses.size() > 0)
                    {
                        this.service.scannedAddresses.clear();
                    }

                    (new Thread(new StartScanTask(this.service))).start();
                    return;
                }
                case 12:
                {
                    // Codes 12 and 32 only pick the device and break to the shared connect code
                    // below; a null obj does nothing.
                    target = this.service;
                    device = (MyBleDevice)msg.obj;
                    break;
                }
                case 13:
                {
                    // Clears connecting, then releases and drops the controller, leaving targetSn
                    // and the scan lists untouched; code 30 also starts both lists afresh.
                    this.service.connecting = false;
                    if(this.service.connection != null)
                    {
                        this.service.connection.release();
                        this.service.connection = null;
                    }
                    return;
                }
                case 14:
                {
                    if(this.service.connection != null)
                    {
                        this.service.connection.resumeStream();
                        return;
                    }
                    return;
                }
                case 18:
                {
                    if(this.service.connection != null)
                    {
                        this.service.connection.pauseStream();
                        return;
                    }
                    return;
                }
                case 21:
                {
                    // obj must be a Boolean; null or any other type throws, and the catch below
                    // logs it.
                    boolean enabled = ((Boolean)msg.obj).booleanValue();
                    if(this.service.connection != null)
                    {
                        this.service.connection.setSensorEnabled(enabled);
                        return;
                    }
                    return;
                }
                case 22:
                {
                    boolean enabled = ((Boolean)msg.obj).booleanValue();
                    if(this.service.connection != null)
                    {
                        this.service.connection.setVibrationEnabled(enabled);
                        return;
                    }
                    return;
                }
                case 23:
                {
                    String command = (String)msg.obj;
                    if(this.service.connection != null)
                    {
                        this.service.connection.sendCommand(command);
                        return;
                    }
                    return;
                }
                case 24:
                {
                    if(this.service.connection != null)
                    {
                        this.service.connection.stopStream();
                        return;
                    }
                    return;
                }
                // Accepted and ignored.
                case 25:
                {
                    return;
                }
                case 26:
                {
                    // The packet type comes from arg2 cut to a short, so arg2 65537 becomes 1.
                    short packetType = (short) msg.arg2;
                    byte[] payload = (byte[])msg.obj;
                    if(this.service.connection != null)
                    {
                        this.service.connection.sendPacket(packetType, payload);
                        return;
                    }
                    return;
                }
                case 28:
                {
                    // Code 28 does the same as code 21, passing the flag to setSensorEnabled.
                    boolean enabled = ((Boolean)msg.obj).booleanValue();
                    if(this.service.connection != null)
                    {
                        this.service.connection.setSensorEnabled(enabled);
                        return;
                    }
                    return;
                }
                case 29:
                {
                    boolean enabled = ((Boolean)msg.obj).booleanValue();
                    if(this.service.connection != null)
                    {
                        this.service.connection.setLedEnabled(enabled);
                        return;
                    }
                    return;
                }
                case 30:
                {
                    this.service.connecting = false;
                    this.service.scannedDevices = new ArrayList();
                    this.service.scannedAddresses = new ArrayList();
                    if(this.service.connection != null)
                    {
                        this.service.connection.release();
                        this.service.connection = null;
                    }
                    return;
                }
                case 31:
                {
                    // A null or empty serial is ignored. Otherwise it becomes the target, stopped
                    // is cleared, the connect scan starts on a new thread and the 60-second cycle
                    // timer is armed.
                    String sn = (String)msg.obj;
                    if(sn != null && sn.length() > 0)
                    {
                        this.service.targetSn = sn;
                        this.service.stopped = false;
                        (new Thread(new StartConnectScanTask(this.service))).start();
                        this.service.startTimeout();
                        return;
                    }
                    return;
                }
                case 32:
                {
                    device = (MyBleDevice)msg.obj;
                    target = this.service;
                    break;
                }
                case 33:
                {
                    // stopped is set first so ConnectScanCallback ignores results still arriving;
                    // then the scan and the timer are stopped.
                    this.service.stopped = true;
                    this.service.targetSn = null;
                    this.service.bluetoothAdapter.stopLeScan(this.service.connectScanCallback);
                    this.service.cancelTimeout();
                    return;
                }
                default:
                {
                    super.handleMessage(msg);
                    return;
                }
            }

            // Shared connect path for codes 12 and 32. The timeout is cancelled even when the
            // device already reports connected, and in that case nothing else happens.
            if(device != null)
            {
                target.cancelTimeout();
                if(!device.isConnected())
                {
                    if(target.connectScanCallback != null)
                    {
                        target.bluetoothAdapter.stopLeScan(target.connectScanCallback);
                    }

                    // Only the serial is filled in here, whereas ConnectScanCallback also copies
                    // the name.
                    DeviceInfo info = new DeviceInfo();
                    info.deviceSn = device.getDeviceSn();
                    // An existing controller is released and ConnectTask makes the new one after 1
                    // second; with none, connecting starts at once.
                    if(target.connection != null)
                    {
                        target.connection.release();
                        target.handler.postDelayed(new ConnectTask(target, device, info), 1000L);
                    }
                    else
                    {
                        target.connection = new BleDeviceController(target, device.getDevice(), info, target.callback);
                        target.connection.connect();
                    }
                }
            }
            return;
        }
        catch(Exception e)
        {
            // The log includes the message code, so a non-Boolean obj on code 21 shows "Failed to
            // handle message 21".
            Log.e("ServiceHandler", "Failed to handle message " + msg.what, e);
            return;
        }
    }
}
