/*
 * Bridges a shared BluetoothConnectionManager to the base OTA manager. A listener registered at
 * construction turns GATT connection, MTU and notification events into calls on the manager's
 * hooks, while connect, disconnect and send requests go straight to the connector. Connection
 * callbacks keep the device field current for getConnectedDevice and getConnectedBluetoothGatt.
 * Because the connector is shared, unregisterCallback should be called once the instance is no
 * longer used.
 */
package app.ble.callback

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothProfile
import android.content.Context
import app.protocol.BaseError
import ble.ota.GattCallbackAdapter
import com.jieli.jl_bt_ota.impl.BluetoothOTAManager
import java.util.UUID

/**
 * 蓝牙数据的外部调用层（蓝牙用这个就ok）。
 */
class BluetoothOtaConnection(context: Context) : BluetoothOTAManager(context) {

    private val connector: BluetoothConnectionManager
    private var device: BluetoothDevice? = null

    private val callback: GattCallbackAdapter

    /**
     * Starts at -100, which matches no mapped state, so the first connection event is never
     * dropped as a duplicate.
     */
    private var connectionState = -100
    /**
     * Results are the codes passed to onBtDeviceConnection, not BluetoothProfile values; any other
     * state, such as disconnecting, maps to 0.
     */
    private fun mapConnectionState(state: Int): Int {
        return when (state) {
            BluetoothProfile.STATE_CONNECTED -> 1
            BluetoothProfile.STATE_DISCONNECTED -> 0
            BluetoothProfile.STATE_CONNECTING -> 3
            else -> 0
        }
    }

    init {
        connector = BluetoothConnectionManager.getInstance()
        callback = object : GattCallbackAdapter() {
            override fun onConnectionChanged(device: BluetoothDevice?, state: Int) {
                super.onConnectionChanged(device, state)
                val newState = mapConnectionState(state)
                // Repeats are dropped: disconnecting followed by disconnected both map to 0, so
                // only the first reaches the manager.
                if (connectionState == newState) return
                connectionState = newState
                android.util.Log.d("onBtDeviceConnection", newState.toString())
                // Set before the hook runs so getConnectedDevice returns this device during it; on
                // state 0 the earlier device stays until after the call.
                if (newState != 0) this@BluetoothOtaConnection.device = device
                onBtDeviceConnection(
                    device,
                    newState
                )
                // Uses the raw state, keeping the device only while connecting or connected, so
                // getConnectedBluetoothGatt() returns null afterwards.
                this@BluetoothOtaConnection.device = when (state) {
                    BluetoothProfile.STATE_CONNECTED, BluetoothProfile.STATE_CONNECTING -> device
                    else -> null
                }
            }

            override fun onMtuChanged(device: BluetoothDevice?, status: Int, mtu: Int) {
                super.onMtuChanged(device, status, mtu)
                // The gatt comes from the tracked device, so it is null when no device is tracked.
                this@BluetoothOtaConnection.onMtuChanged(
                    this@BluetoothOtaConnection.getConnectedBluetoothGatt(),
                    status,
                    mtu
                )
            }

            override fun onCharacteristicChanged(
                device: BluetoothDevice?,
                serviceUuid: UUID?,
                characteristicUuid: UUID?,
                value: ByteArray?
            ) {
                super.onCharacteristicChanged(
                    device,
                    serviceUuid,
                    characteristicUuid,
                    value
                )
                // Every notification is forwarded, whatever its service or characteristic.
                onReceiveDeviceData(device, value)
            }
        }
        // Registering here means each instance listens from construction until unregisterCallback
        // removes the listener.
        connector.addListener(callback)
    }


    private fun handleData(
        device: BluetoothDevice?,
        serviceUuid: UUID?,
        characteristicUuid: UUID?,
        status: Boolean,
        value: ByteArray?
    ) {

    }

    fun unregisterCallback() {
        connector.removeListener(callback)
    }

    override fun getConnectedDevice(): BluetoothDevice? {
        return device
    }

    override fun sendDataToDevice(device: BluetoothDevice?, data: ByteArray?): Boolean {

        // Writes to the connector's fixed service and characteristic, addressed to the given
        // device rather than the tracked one.
        connector.writeData(
            device,
            BluetoothConnectionManager.serviceUuid,
            BluetoothConnectionManager.characteristicUuid,
            data
        ) { device, serviceUuid, characteristicUuid, status, value ->
            handleData(
                device,
                serviceUuid,
                characteristicUuid,
                status,
                value
            )
        }
        // True is returned once the write is handed to the connector; the write's status only
        // reaches the lambda above.
        return true
    }

    override fun disconnectBluetoothDevice(device: BluetoothDevice?) {
        connector.disconnect(device)
    }

    override fun getConnectedBluetoothGatt(): BluetoothGatt? {
        val device = device ?: return null
        return connector.getGatt(device)
    }

    override fun connectBluetoothDevice(device: BluetoothDevice?) {
        connector.connect(device)
    }

    override fun errorEventCallback(listener: BaseError?) {
    }
}
