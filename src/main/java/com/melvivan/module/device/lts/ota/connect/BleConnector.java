/*
 * Manages one Bluetooth GATT connection to an HmDevice and turns its callbacks into status and
 * data events for listeners. A connect call closes any earlier GATT, opens a new one and then runs
 * a fixed chain of callbacks: connection state, service discovery, lookup of the write
 * characteristic, an MTU request of 512 and notification enabling. The chain ends in a descriptor
 * write whose result becomes status 666 or 444. Incoming notifications become push BaseMessages,
 * and write results go to the BesBaseConnectListener as 667 or 445. Each event goes to the single
 * primary listener and to every registered listener.
 */
package com.melvivan.module.device.lts.ota.connect;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.melvivan.module.device.lts.ota.DeviceConnector;
import com.melvivan.module.device.lts.ota.base.BesBaseConnectListener;
import com.melvivan.module.device.lts.ota.entity.BaseMessage;
import com.melvivan.module.device.lts.ota.entity.BesSdkConstants;
import com.melvivan.module.device.lts.ota.entity.DeviceProtocol;
import com.melvivan.module.device.lts.ota.entity.HmDevice;
import com.melvivan.module.device.lts.ota.utils.BtHeleper;
import com.melvivan.module.device.lts.ota.utils.SPHelper;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import app.util3.LogUtils;

public class BleConnector implements DeviceConnector {
    protected final String TAG = this.getClass().getSimpleName();
    private final BluetoothGattCallback mBluetoothGattCallback;
    /**
     * Serialises notifyConnectionStateChanged so that the handling of one connect or close outcome
     * finishes before the next begins.
     */
    private final Object mStateLock;
    /**
     * Guards mConnectListeners, which is read from GATT callback threads and changed by register,
     * unregister and destroy.
     */
    private final Object mListenerLock;
    private final List<DeviceConnector.ConnectionListener> mConnectListeners;
    private final Context mContext;
    /**
     * Primary listener, notified apart from the registered list; it is replaced only when a
     * connect call passes a non-null listener.
     */
    DeviceConnector.ConnectionListener mConnectionListener;
    BesBaseConnectListener mBesBaseConnectListener;
    private BluetoothDevice mDevice;
    private HmDevice mHmDevice;
    private BluetoothGatt mBluetoothGatt;
    /**
     * Filled in by setWriteCharacteristic after service discovery; both write methods send through
     * this object.
     */
    private BluetoothGattCharacteristic mCharacteristicTx;
    private int mMtu;
    /**
     * Set just before the descriptor write, so onDescriptorWrite can ignore descriptor writes for
     * other UUIDs.
     */
    private UUID mDescriptor;

    public BleConnector(Context context, BesBaseConnectListener listener) {
        // Callbacks for every GATT this object opens; they may run on a binder thread rather than
        // the caller's thread.
        this.mBluetoothGattCallback = new BluetoothGattCallback() {
            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                super.onCharacteristicChanged(gatt, characteristic);
                BleConnector.this.LOG(BleConnector.this.TAG, "onCharacteristicChanged: -----");
                // A null characteristic is only logged; otherwise its raw value is forwarded
                // unchanged as a push message.
                if (characteristic == null) {
                    Log.i(BleConnector.this.TAG, "onCharacteristicChanged: -----characteristic == null");
                } else {
                    BleConnector.this.notifyReceive(characteristic.getValue());
                }

            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                super.onCharacteristicWrite(gatt, characteristic, status);
                // Read once into a local so that a destroy() running at the same time, which nulls
                // the field, cannot cause a null call between the check and the notify.
                BesBaseConnectListener writeListener = mBesBaseConnectListener;
                if (writeListener == null) {
                    return;
                }
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    writeListener.notifyWrite(667);
                } else {
                    writeListener.notifyWrite(445);
                }

            }

            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                super.onConnectionStateChange(gatt, status, newState);
                // The GATT is taken from the callback, and 2M PHY is requested again here because
                // the PHY may not hold across the connection.
                BleConnector.this.mBluetoothGatt = gatt;
                if (Build.VERSION.SDK_INT >= 26 && BtHeleper.getBluetoothAdapter(mContext).isLe2MPhySupported()) {
                    BleConnector.this.mBluetoothGatt.setPreferredPhy(BluetoothDevice.PHY_LE_2M_MASK, BluetoothDevice.PHY_LE_2M_MASK, BluetoothDevice.PHY_OPTION_NO_PREFERRED);
                }
                BleConnector.this.LOG(BleConnector.this.TAG, "onConnectionStateChange: -----");
                // Any status other than success, or any state other than connected (a disconnect,
                // for example), goes through close(), which reports 444 to all listeners.
                if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                    BleConnector.this.notifyConnectionStateChanged(true);
                } else {
                    BleConnector.this.close();
                }

            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                super.onDescriptorWrite(gatt, descriptor, status);
                BleConnector.this.LOG(BleConnector.this.TAG, "onDescriptorWrite: -----");
                // Only the notification descriptor written by enableCharacteristicNotification
                // counts; mDescriptor is null until then, so earlier writes are ignored.
                if (descriptor.getUuid().equals(BleConnector.this.mDescriptor)) {
                    if (BleConnector.this.mConnectionListener != null) {
                        BleConnector.this.mConnectionListener.onStatusChanged(BleConnector.this.mHmDevice, status == BluetoothGatt.GATT_SUCCESS ? 666 : 444, DeviceProtocol.PROTOCOL_BLE);
                    }

                    // The same status is sent to each registered listener under the lock, so
                    // listeners cannot be added or removed during the loop.
                    synchronized(BleConnector.this.mListenerLock) {
                        Iterator<DeviceConnector.ConnectionListener> iterator = BleConnector.this.mConnectListeners.iterator();

                        while(iterator.hasNext()) {
                            DeviceConnector.ConnectionListener l = iterator.next();
                            l.onStatusChanged(BleConnector.this.mHmDevice, status == BluetoothGatt.GATT_SUCCESS ? 666 : 444, DeviceProtocol.PROTOCOL_BLE);
                        }
                    }
                }

            }

            @Override
            public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
                super.onMtuChanged(gatt, mtu, status);
                BleConnector.this.LOG(BleConnector.this.TAG, "onMtuChanged: -----" + mtu);
                // A failed MTU change neither stores the value nor enables notifications, so the
                // chain stops here until another callback arrives.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    BleConnector.this.mMtu = mtu;
                    BleConnector.this.enableCharacteristicNotification();
                }

            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                super.onServicesDiscovered(gatt, status);
                BleConnector.this.LOG(BleConnector.this.TAG, "onServicesDiscovered status: -----" + status);
                BleConnector.this.mBluetoothGatt = gatt;
                if (Build.VERSION.SDK_INT >= 26 && BtHeleper.getBluetoothAdapter(BleConnector.this.mContext).isLe2MPhySupported()) {
                    BleConnector.this.mBluetoothGatt.setPreferredPhy(BluetoothDevice.PHY_LE_2M_MASK, BluetoothDevice.PHY_LE_2M_MASK, BluetoothDevice.PHY_OPTION_NO_PREFERRED);
                }

                // On failure the status 444 is passed on, the service cache is cleared and the
                // connection is closed. notifyServicesDiscovered only logs its argument and runs
                // the characteristic lookup whatever the status.
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    BleConnector.this.notifyServicesDiscovered(444);
                    BleConnector.this.refresh();
                    BleConnector.this.close();
                } else {
                    BleConnector.this.notifyServicesDiscovered(666);
                }

            }
        };
        this.mStateLock = new Object();
        this.mListenerLock = new Object();
        this.mContext = context;
        this.mConnectListeners = new ArrayList<>();
        this.mBesBaseConnectListener = listener;
    }

    @Override
    public void connect(HmDevice device, DeviceConnector.ConnectionListener listener) {
        // A null device, null listener or null context makes the call do nothing, with no
        // callback.
        if (device != null && listener != null && this.mContext != null) {
            this.mHmDevice = device;
            this.connectWithListener(listener);
        }

    }

    @Override
    public void connect(HmDevice device) {
        // No listener is passed on, so a primary listener set by an earlier connect stays in
        // place.
        if (device != null && this.mContext != null) {
            this.mHmDevice = device;
            this.connectWithListener(null);
        }

    }

    @Override
    public boolean isProtocolSupported(DeviceProtocol protocol) {
        return protocol == DeviceProtocol.PROTOCOL_BLE;
    }

    @Override
    public void registerConnectionListener(DeviceConnector.ConnectionListener listener) {
        synchronized(this.mListenerLock) {
            // contains() makes repeated registration of the same listener a no-op, so each
            // listener gets each event once.
            if (!this.mConnectListeners.contains(listener)) {
                this.mConnectListeners.add(listener);
            }

        }
    }

    @Override
    public void unregisterConnectionListener(DeviceConnector.ConnectionListener listener) {
        synchronized(this.mListenerLock) {
            // Null is ignored; removing a listener that was never registered changes nothing.
            if (listener != null) {
                this.mConnectListeners.remove(listener);
            }

        }
    }

    @Override
    public List<DeviceProtocol> getSupportedProtocols() {
        // A new list on each call, so callers may change it freely.
        ArrayList<DeviceProtocol> protocols = new ArrayList<>();
        protocols.add(DeviceProtocol.PROTOCOL_BLE);
        return protocols;
    }

    private void connectWithListener(DeviceConnector.ConnectionListener listener) {
        if (listener != null) {
            this.mConnectionListener = listener;
        }

        // Devices whose preferred protocol is GATT over BR/EDR are reached by their classic MAC;
        // all others by their BLE address.
        String address = this.mHmDevice.getPreferredProtocol() == DeviceProtocol.PROTOCOL_GATT_BR_EDR ? this.mHmDevice.getDeviceMAC() : this.mHmDevice.getBleAddress();
        this.LOG(this.TAG, "connect: -----" + address);
        this.mDevice = BtHeleper.getBluetoothAdapter(this.mContext).getRemoteDevice(address);
        this.startConnect();
    }

    private void startConnect() {
        if (this.mBluetoothGatt != null) {
            // Close the previous GATT and give the stack a moment before reconnecting
            try {
                this.mBluetoothGatt.close();
                this.mBluetoothGatt = null;
                LogUtils.debug("connect----------close Gatt");

                try {
                    LogUtils.debug(" \u7b49\u5f85200ms \u5173\u95edGatt");
                    Thread.sleep(200L);
                } catch (InterruptedException ignored) {
                }
            } catch (Exception ignored) {
            }

            // Cleared again because the inner close may have thrown before the first assignment
            // ran.
            this.mBluetoothGatt = null;
        }

        // autoConnect is false in every branch, so the stack tries a direct connection once
        // instead of waiting for the device to show up.
        if (this.mHmDevice.getPreferredProtocol() == DeviceProtocol.PROTOCOL_GATT_BR_EDR) {
            this.mBluetoothGatt = this.mDevice.connectGatt(this.mContext, false, this.mBluetoothGattCallback, BluetoothDevice.TRANSPORT_BREDR);
        } else if (Build.VERSION.SDK_INT >= 26 && BtHeleper.getBluetoothAdapter(this.mContext).isLe2MPhySupported()) {
            LogUtils.error("startConnect: -------PHY_LE_2M_MASK");
            // The 2M PHY mask is passed to connectGatt and also set as preferred right away; a
            // null handler leaves callback threading to the system.
            this.mBluetoothGatt = this.mDevice.connectGatt(this.mContext, false, this.mBluetoothGattCallback, BluetoothDevice.TRANSPORT_LE, BluetoothDevice.PHY_LE_2M_MASK, (Handler)null);
            this.mBluetoothGatt.setPreferredPhy(BluetoothDevice.PHY_LE_2M_MASK, BluetoothDevice.PHY_LE_2M_MASK, BluetoothDevice.PHY_OPTION_NO_PREFERRED);
        } else {
            LogUtils.error("startConnect: -------PHY_LE_1M_MASK");
            this.LOG(this.TAG, "startConnect: -------PHY_LE_1M_MASK");
            // Fallback for older API levels or adapters without LE 2M support: the default
            // transport and the 1M PHY.
            this.mBluetoothGatt = this.mDevice.connectGatt(this.mContext, false, this.mBluetoothGattCallback);
        }

    }

    private void notifyConnectionStateChanged(boolean success) {
        synchronized(this.mStateLock) {
            if (success) {
                LogUtils.error("notifyConnectionStateChanged: -----true");
                // Service discovery is only started here; the result comes later in
                // onServicesDiscovered.
                if (this.discoverServices()) {
                    this.LOG(this.TAG, "discoverServices: -----true");
                } else {
                    this.LOG(this.TAG, "discoverServices: -----false");
                }
            } else {
                this.LOG(this.TAG, "notifyConnectionStateChanged: -----false");
                // Failure goes first to the primary listener and then to every registered one,
                // each with status 444.
                if (this.mConnectionListener != null) {
                    this.mConnectionListener.onStatusChanged(this.mHmDevice, 444, DeviceProtocol.PROTOCOL_BLE);
                }

                synchronized(this.mListenerLock) {
                    Iterator<DeviceConnector.ConnectionListener> iterator = this.mConnectListeners.iterator();

                    while(iterator.hasNext()) {
                        DeviceConnector.ConnectionListener connectionListener = iterator.next();
                        connectionListener.onStatusChanged(this.mHmDevice, 444, DeviceProtocol.PROTOCOL_BLE);
                    }
                }
            }

        }
    }

    private void notifyServicesDiscovered(int status) {
        this.LOG(this.TAG, "onServicesDiscovered: -----" + status);
        // Service and characteristic UUIDs come from saved preferences, with the OTA constants as
        // defaults; if either is missing, nothing further happens and no status is reported.
        if (this.setWriteCharacteristic(UUID.fromString((String)SPHelper.getPreference(this.mContext, "CONNECT_SERVICE", BesSdkConstants.BES_OTA_SERVICE_OTA_UUID.toString())), UUID.fromString((String)SPHelper.getPreference(this.mContext, "BES_CONNECT_CHARACTERISTIC", BesSdkConstants.BES_OTA_CHARACTERISTIC_OTA_UUID.toString())))) {
            // If the MTU request cannot be sent, notifications are enabled at once. If it was sent
            // over LE, the chain continues from onMtuChanged.
            if (!this.requestMtu(512)) {
                this.enableCharacteristicNotification();
            } else if (this.mHmDevice.getPreferredProtocol() == DeviceProtocol.PROTOCOL_GATT_BR_EDR) {
                this.enableCharacteristicNotification();
            }
        }

    }

    private void notifyReceive(byte[] bMsg) {
        BaseMessage message = new BaseMessage();
        // Each notification is marked as a push message, so it is told apart from replies to
        // writes.
        message.setPush(true);
        message.setMsgContent(bMsg);
        if (this.mConnectionListener != null) {
            this.mConnectionListener.onDataReceived(message);
        }

        synchronized(this.mListenerLock) {
            Iterator<DeviceConnector.ConnectionListener> iterator = this.mConnectListeners.iterator();

            while(iterator.hasNext()) {
                DeviceConnector.ConnectionListener connectionListener = iterator.next();
                connectionListener.onDataReceived(message);
            }

        }
    }

    private boolean discoverServices() {
        // Returns false without a GATT, and in that case discovery is never started.
        return this.mBluetoothGatt != null ? this.mBluetoothGatt.discoverServices() : false;
    }

    // Calls the hidden BluetoothGatt.refresh() to clear the cached services
    private boolean refresh() {
        try {
            if (this.mBluetoothGatt != null) {
                // refresh is found by name at run time; its Boolean result is unboxed for the
                // caller.
                return (Boolean)this.mBluetoothGatt.getClass().getMethod("refresh").invoke(this.mBluetoothGatt);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Reached when there is no GATT or any of the three reflection exceptions was caught.
        return false;
    }

    private boolean setWriteCharacteristic(UUID serviceUuid, UUID characteristicUuid) {
        this.LOG(this.TAG, "setWriteCharacteristic service----- " + serviceUuid.toString() + "; characteristic " + characteristicUuid.toString());
        if (this.mBluetoothGatt == null) {
            return false;
        } else {
            // Each missing link (GATT, service or characteristic) returns false, and
            // mCharacteristicTx is overwritten even when the lookup yields null.
            BluetoothGattService service = this.mBluetoothGatt.getService(serviceUuid);
            if (service == null) {
                return false;
            } else {
                this.mCharacteristicTx = service.getCharacteristic(characteristicUuid);
                return this.mCharacteristicTx != null;
            }
        }
    }

    private boolean enableCharacteristicNotification(UUID serviceUuid, UUID characteristicUuid, UUID descriptorUuid) {
        if (this.mBluetoothGatt != null) {
            BluetoothGattService gattService = this.mBluetoothGatt.getService(serviceUuid);
            if (gattService == null) {
                return false;
            } else {
                BluetoothGattCharacteristic gattCharacteristic = gattService.getCharacteristic(characteristicUuid);
                if (gattCharacteristic == null) {
                    return false;
                } else {
                    // Each step must succeed in turn: find the service, the characteristic and the
                    // descriptor, enable local notification, then set the descriptor value.
                    BluetoothGattDescriptor gattDescriptor = gattCharacteristic.getDescriptor(descriptorUuid);
                    if (gattDescriptor == null) {
                        return false;
                    } else if (!this.mBluetoothGatt.setCharacteristicNotification(gattCharacteristic, true)) {
                        return false;
                    } else if (!gattDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                        return false;
                    } else {
                        // mDescriptor is stored before the write is queued so that the callback
                        // can already match it when it arrives.
                        this.mDescriptor = descriptorUuid;
                        return this.mBluetoothGatt.writeDescriptor(gattDescriptor);
                    }
                }
            }
        } else {
            return false;
        }
    }

    private void enableCharacteristicNotification() {
        // When no service preference is saved, the default here is BES_SERVICE_UUID, which equals
        // itself, so this branch reports 666 to the primary listener only, with no descriptor
        // write.
        if (UUID.fromString((String)SPHelper.getPreference(this.mContext, "CONNECT_SERVICE", BesSdkConstants.BES_SERVICE_UUID.toString())).equals(BesSdkConstants.BES_SERVICE_UUID)) {
            if (this.mConnectionListener != null) {
                this.mConnectionListener.onStatusChanged(this.mHmDevice, 666, DeviceProtocol.PROTOCOL_BLE);
            }
        } else if (!this.enableCharacteristicNotification(UUID.fromString((String)SPHelper.getPreference(this.mContext, "CONNECT_SERVICE", BesSdkConstants.BES_OTA_SERVICE_OTA_UUID.toString())), UUID.fromString((String)SPHelper.getPreference(this.mContext, "BES_CONNECT_CHARACTERISTIC", BesSdkConstants.BES_OTA_CHARACTERISTIC_OTA_UUID.toString())), UUID.fromString((String)SPHelper.getPreference(this.mContext, "BES_CONNECT_DESCRIPTOR", BesSdkConstants.BES_OTA_DESCRIPTOR_OTA_UUID.toString())))) {
            this.refresh();
            this.close();
        } else {
            this.LOG(this.TAG, "enableCharacteristicNotification: -----true");
        }

    }

    private boolean requestMtu(int mtu) {
        return this.mBluetoothGatt != null ? this.mBluetoothGatt.requestMtu(mtu) : false;
    }

    public boolean write(byte[] bytes) {
        if (this.mBluetoothGatt != null) {
            // The characteristic's current write type is used, so the peer's acknowledgement comes
            // back through onCharacteristicWrite.
            this.mCharacteristicTx.setValue(bytes);
            return this.mBluetoothGatt.writeCharacteristic(this.mCharacteristicTx);
        } else {
            return false;
        }
    }

    public boolean writeWithoutResponse(byte[] bytes) {
        LogUtils.error("writeWithoutResponse: -------" + bytes.length);
        if (this.mBluetoothGatt != null) {
            // The value 1 is WRITE_TYPE_NO_RESPONSE. The earlier type is put back after the write,
            // so later write() calls keep their own type.
            int writeType = this.mCharacteristicTx.getWriteType();
            this.mCharacteristicTx.setWriteType(1);
            this.mCharacteristicTx.setValue(bytes);
            boolean sent = this.mBluetoothGatt.writeCharacteristic(this.mCharacteristicTx);
            this.mCharacteristicTx.setWriteType(writeType);
            return sent;
        } else {
            return false;
        }
    }

    /**
     * Every LOG call in this class goes through here; the body is empty, so those messages are
     * never printed.
     */
    public void LOG(String TAG, String msg) {
    }

    public void close(boolean needCallBack) {
        // disconnect and close run against the same reference, and the field is then cleared so
        // that the next connect starts fresh.
        if (this.mBluetoothGatt != null) {
            this.mBluetoothGatt.disconnect();
        }

        if (this.mBluetoothGatt != null) {
            this.mBluetoothGatt.close();
        }

        this.mBluetoothGatt = null;
        // Listeners get the 444 failure status only when needCallBack is false; passing true
        // closes silently.
        if (!needCallBack) {
            this.notifyConnectionStateChanged(false);
        }

    }

    public void close() {
        // Passes false, so this no-argument form always reports 444 to listeners.
        this.close(false);
    }

    @Override
    public void disconnect(HmDevice device, boolean needCloseCallBack) {
        // The device argument is not used; the one GATT held by this connector is closed.
        this.close(needCloseCallBack);
    }

    @Override
    public void destroy() {
        // Only listeners are dropped here; an open GATT stays connected, and later callbacks reach
        // no listener.
        this.mBesBaseConnectListener = null;
        this.mConnectionListener = null;
        synchronized(this.mListenerLock) {
            this.mConnectListeners.clear();
        }
    }
}
