/*
 * Receives events from the BleDeviceController and forwards most of them to the registered client
 * as messages, each with its own what code and the payload in obj or arg1. It also keeps the
 * service's connecting flag: onSensorInfo sets it and onDisconnected clears it, and stream data
 * reaches the client only while it is set. Base-time data goes to FrameParser instead of the
 * client, and extra data is dropped.
 */
package cc.norvaria.sdk.ble.manger;

import android.os.Handler;
import android.os.Message;

import ble.BleSensorCallback;
import cc.norvaria.sdk.ble.utils.DeviceInfo;
import app.ble.FrameParser;

final class ServiceCallback implements BleSensorCallback
{
    private BleService service;

    ServiceCallback(BleService service)
    {
        this.service = service;
    }

    @Override
    public final void onAck(byte[] data)
    {
        Message message = Message.obtain((Handler)null, 116);

        try
        {
            service.clientMessenger.send(message);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public final void onPacket(short type, byte[] data)
    {
        Message message = Message.obtain((Handler)null, 144);
        // The short type widens to int in arg1, so a negative type stays negative.
        message.arg1 = type;
        message.obj = data;

        try
        {
            service.clientMessenger.send(message);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public final void onRawData(byte[] data)
    {
        Message message = Message.obtain((Handler)null, 141);
        message.obj = data;

        try
        {
            service.clientMessenger.send(message);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public final void onBaseTime(byte[] data)
    {
        FrameParser.updateBaseTime(data);
    }

    @Override
    public final void onExtraData(byte[] data)
    {}

    @Override
    public final void onStreamData(byte[] data)
    {
        // Stream data that arrives before onSensorInfo or after a disconnect is dropped.
        if(service.connecting)
        {
            Message message = Message.obtain((Handler)null, 114);
            message.obj = data;

            try
            {
                service.clientMessenger.send(message);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    }

    @Override
    public final void onDisconnected()
    {
        BleService target = service;
        target.connecting = false;
        Message msg = Message.obtain(null, 113);

        try
        {
            service.clientMessenger.send(msg);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public final void onSensorInfo(DeviceInfo info)
    {
        BleService target = service;
        // Once connecting is set, RetryConnectTask and ScanCycleTask no longer restart the serial
        // scan.
        target.connecting = true;
        Message msg = Message.obtain(null, 130);
        msg.obj = info;

        try
        {
            service.clientMessenger.send(msg);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Passes a ready-made message to the client unchanged.
     */
    @Override
    public final void handleMessage(Message msg)
    {
        try
        {
            service.clientMessenger.send(msg);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
