/*
 * Manages a link to a peer device as a set of states (disconnected, connecting, connected,
 * initializing, disconnecting, waiting-to-reconnect) driven by messages on the StateMachine's
 * handler. The command methods only post messages, and the physical layer answers through the SPP
 * or GATT listener, which posts messages too, so each state change is decided inside
 * processMessage. A state that moves on stores a follow-up code in _exitMsgID before transitionTo,
 * and BaseState.exit posts it, so the next state's first work is that follow-up. Results reach the
 * caller through LorvevelStateListener callbacks.
 */
package com.lorvevel.liblinker.statemachine;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Message;
import android.os.SystemClock;

import com.lorvevel.liblinker.model.GattLinkParam;
import com.lorvevel.liblinker.model.LinkParam;
import com.lorvevel.liblinker.physical.AbstractPhysical;
import com.lorvevel.liblinker.physical.gatt.GattController;
import com.lorvevel.liblinker.physical.gatt.GattListener;
import com.lorvevel.liblinker.physical.spp.SppController;
import com.lorvevel.liblinker.physical.spp.SppListener;

/**
 * State machine for connection management.
 */

public class LorvevelStateMachine extends StateMachine {
    /**
     * Used both as the log tag and as the key under which this machine's listener is registered
     * with the physical controller.
     */
    private static String TAG = "LorvevelStateMachine";
    /**
     * The constructor checks its concrete type, and the GATT callbacks cast it to GattController.
     */
    private AbstractPhysical mPhysical;
    /**
     * Null until connect() stores it; ConnectingState opens with it, GATT callbacks cast it to
     * GattLinkParam, and onGattReadyToReconnect rewrites its address.
     */
    private LinkParam mLinkParam;
    private LorvevelStateListener mListener;
    /**
     * Each state is a single instance reused on every visit, so enter() must reset its per-visit
     * counters.
     */
    private State mDisconnectedState = new DisconnectedState();
    private State mConnectingState = new ConnectingState();
    private State mConnectedState = new ConnectedState();
    private State mInitializingState = new InitializingState();
    private State mCheckReadyState = new CheckReadyState();
    private State mDisconnectingState = new DisconnectingState();

    /**
     * Compared with _retry using >, so a failing open is tried four times: failures at _retry 0, 1
     * and 2 retry, and the fourth failure, at _retry 3, gives up.
     */
    private int mMaxRetryCount = 2;

    /**
     * Volatile because isConnected() reads it from caller threads while only the handler writes
     * it: true on MSG_CONNECTED in ConnectedState, false on MSG_DISCONNECTED in DisconnectedState.
     */
    private volatile boolean mIsConnected = false;

    /**
     * Codes below 10 are commands posted by the public methods or by the listeners.
     */
    private static final int MSG_RESET = 0;
    private static final int MSG_CONNECT = 1;
    private static final int MSG_DISCONNECT = 2;
    private static final int MSG_INITIALIZE = 3;
    private static final int MSG_SEND_DATA = 4;
    private static final int MSG_CHECK_READY = 5;

    /**
     * The codes in the tens, twenties, thirties and fifties are used as follow-ups posted by
     * BaseState.exit or as events from the listeners; every code stored in _exitMsgID is above
     * zero.
     */
    private static final int MSG_CONNECTING = 11;
    private static final int MSG_CONNECTED = 12;

    private static final int MSG_INITIALIZING = 31;
    private static final int MSG_INITIALIZED = 32;

    private static final int MSG_DISCONNECTING = 21;
    private static final int MSG_DISCONNECTED = 22;

    private static final int MSG_CHECKING_READY = 51;

    /**
     * Constructor
     *
     * @param name State machine name
     * @param physical Physical layer object
     * @param listener State listener object
     */
    public LorvevelStateMachine(String name, AbstractPhysical physical, LorvevelStateListener listener) {
        super(name);
        this.mPhysical = physical;
        this.mListener = listener;

        // Every state has a null parent, so there is no shared fallback handler; a code a state's
        // switch does not list is dropped yet still reported HANDLED.
        addState(mDisconnectedState, null);
        addState(mConnectingState, null);
        addState(mConnectedState, null);
        addState(mInitializingState, null);
        addState(mDisconnectingState, null);
        addState(mCheckReadyState, null);

        setInitialState(mDisconnectedState);

        // Only SPP and GATT controllers get a listener here; for any other physical type none of
        // the callback-driven messages are posted.
        if (SppController.class.isInstance(physical)) {
            ((SppController) physical).addSppStateListener(TAG, mSppListener);
        } else if (GattController.class.isInstance(physical)) {
            ((GattController) physical).addGattStateListener(TAG, mGattListener);
        }

        // Called last, after all states, the initial state and the listener are in place, so
        // processing starts in DisconnectedState.
        start();
    }

    /**
     * Connect a device
     *
     * @param param LinkParam The LinkParam
     * @return boolean true if command sent, false otherwise.
     */
    public boolean connect(LinkParam param) {
        gLogger.d(TAG, "connect()");
        // Stored before posting so ConnectingState finds it when its MSG_CONNECTING follow-up
        // arrives; MSG_CONNECT is acted on only in DisconnectedState and CheckReadyState.
        mLinkParam = param;
        sendMessage(MSG_CONNECT);
        return true;
    }

    /**
     * Clean up all internal resources
     */
    public void destroy() {
        gLogger.d(TAG, "destroy()");
        // Releases the physical layer directly rather than through a message, and neither stops
        // the machine nor unregisters its listener.
        if (null != mPhysical) {
            mPhysical.destroy();
        }
        gLogger.d(TAG, "destroy() done");
    }

    /**
     * Disconnect the device
     *
     * @return true if command sent, false otherwise.
     */
    public boolean disconnect() {
        gLogger.d(TAG, "disconnect()");
        // Acted on by ConnectingState, ConnectedState, InitializingState and CheckReadyState; the
        // return value is true in every case.
        sendMessage(obtainMessage(MSG_DISCONNECT));
        return true;
    }

    /**
     * Get LinkParam being used
     *
     * @return LinkParam Object
     */
    public LinkParam getLinkParam() {
        return mLinkParam;
    }

    /**
     * Initialize the device
     * After calling connect(), call init() to initialize the peer device.
     *
     * @return true if command sent, false otherwise.
     */
    public boolean init() {
        gLogger.d(TAG, "init()");
        // Only ConnectedState acts on MSG_INITIALIZE, moving to InitializingState whose
        // MSG_INITIALIZING follow-up calls mPhysical.init().
        sendMessage(MSG_INITIALIZE);
        return true;
    }

    /**
     * Check the device connection status
     *
     * @return true if device is connected, false otherwise.
     */
    public boolean isConnected() {
        return mIsConnected;
    }

    @Override
    protected void onHalting() {
        gLogger.d(TAG, "halting");
        // Wakes any thread waiting on this object's monitor once the machine halts.
        synchronized (this) {
            this.notifyAll();
        }
    }

    /**
     * Reconnect the device
     *
     * @return true if command sent, false otherwise.
     */
    public boolean reconnect() {
        gLogger.d(TAG, "reconnect()");
        // Only DisconnectedState handles MSG_CHECK_READY; it enters CheckReadyState, which starts
        // the connectability check, and the ready-to-reconnect callback later posts MSG_CONNECT.
        sendMessage(MSG_CHECK_READY);
        return true;
    }

    /**
     * Send the data to the device
     *
     * @param data Command recipe array
     * @return true if command sent, false otherwise.
     */

    public boolean send(byte[] data) {

        gLogger.d(TAG, "send()");
        // The array reference goes into msg.obj as is and is written only if ConnectedState
        // receives it; in any other state the data is dropped.
        Message msg = new Message();
        msg.what = MSG_SEND_DATA;
        msg.obj = data;
        sendMessage(msg);

        gLogger.d(TAG, "send() done");
        return true;
    }

    /**
     * Shared bookkeeping for all states: a per-visit retry counter and the follow-up code that
     * exit() posts, where -1 means none.
     */
    class BaseState extends State {
        protected volatile String _stateName = "BaseState";
        protected volatile int _retry = 0;
        protected volatile int _exitMsgID = -1;

        @Override
        public void enter() {
            gLogger.d(TAG, "enter " + _stateName);
            // Reset on every entry, so a state re-entered later starts with no pending follow-up
            // and a retry count of zero.
            _exitMsgID = -1;
            _retry = 0;
        }

        @Override
        public void exit() {
            gLogger.d(TAG, "exit " + _stateName);
            // Posts the follow-up chosen just before transitionTo, so the next state receives it;
            // a transition made without setting a code posts nothing.
            if (_exitMsgID >= 0) {
                gLogger.d(TAG, "sendMessage " +  _exitMsgID);
                sendMessage(obtainMessage(_exitMsgID));
            }
        }
    }

    class DisconnectedState extends BaseState {
        public DisconnectedState() {
            super();
            this._stateName = "DisconnectedState";
        }

        @Override
        public boolean processMessage(Message msg) {
            gLogger.d(TAG, "DisconnectedState message: " + msg.what);

            // Once this state has chosen a transition, later messages are deferred for the next
            // state instead of being handled here; each state below repeats this check.
            if (_exitMsgID > 0) {
                deferMessage(msg);
                gLogger.d(TAG, "DisconnectedState _exitMsgID:" + _exitMsgID);
                return HANDLED;
            }

            switch (msg.what) {
                // Arrives as the follow-up from other states or from a link-loss callback; it
                // clears the flag, stops any connectability check and tells the caller.
                case MSG_DISCONNECTED:
                    mIsConnected = false;
                    mPhysical.stopCheckConnectable();
                    mListener.onDisconnected();
                    break;
                case MSG_CONNECT:
                    _exitMsgID = MSG_CONNECTING;
                    transitionTo(mConnectingState);
                    break;
                case MSG_CHECK_READY:
                    _exitMsgID = MSG_CHECKING_READY;
                    transitionTo(mCheckReadyState);
                    break;
            }

            gLogger.d(TAG, "DisconnectedState msg HANDLED");
            return HANDLED;
        }
    }

    class ConnectingState extends BaseState {
        public ConnectingState() {
            super();
            this._stateName = "ConnectingState";
        }

        @Override
        public boolean processMessage(Message msg) {
            gLogger.d(TAG, "ConnectingState message: " + msg.what);

            if (_exitMsgID > 0) {
                deferMessage(msg);
                gLogger.d(TAG, "ConnectingState _exitMsgID:" + _exitMsgID);
                return HANDLED;
            }

            switch (msg.what) {
                // Cancelling during a connect goes through DisconnectingState, which calls
                // close().
                case MSG_DISCONNECT:
                    _exitMsgID = MSG_DISCONNECTING;
                    transitionTo(mDisconnectingState);
                    break;
                case MSG_CONNECTING:
                    // Also the entry point of each retry, which reposts this same code to itself.
                    gLogger.d(TAG, "mPhysical.open() type = " + mLinkParam.getLinkType().toString());
                    int ret = mPhysical.open(mLinkParam);
                    gLogger.d(TAG, "ret = " + ret);
                    if (ret != 0) {
                        // After the retries run out the caller learns of it only through
                        // onDisconnected, posted as the MSG_DISCONNECTED follow-up, not through
                        // onFailed.
                        if (ret != 0 && _retry > mMaxRetryCount) {
                            gLogger.d(TAG, "out of retry limit");
                            _exitMsgID = MSG_DISCONNECTED;
                            transitionTo(mDisconnectedState);
                        } else {
                            gLogger.d(TAG, "retry connect");
                            _retry++;
                            // Sleeps on the handler thread, so every other message waits the full
                            // 500 ms.
                            SystemClock.sleep(500);
                            sendMessage(obtainMessage(MSG_CONNECTING));
                        }
                    }
                    break;
                // A successful open() leaves this state waiting here; the listener's connected
                // callback ends it, and ConnectedState gets MSG_CONNECTED again as its follow-up.
                case MSG_CONNECTED:
                    _exitMsgID = MSG_CONNECTED;
                    transitionTo(mConnectedState);
                    break;
            }

            gLogger.d(TAG, "ConnectingState msg HANDLED");
            return HANDLED;
        }
    }

    class ConnectedState extends BaseState {
        public ConnectedState() {
            super();
            this._stateName = "ConnectedState";
        }

        @Override
        public boolean processMessage(Message msg) {
            // Handles MSG_DISCONNECTED, MSG_DISCONNECT, MSG_INITIALIZE, MSG_INITIALIZED,
            // MSG_CONNECTED and MSG_SEND_DATA; MSG_CONNECT and MSG_CHECK_READY are dropped here.
            gLogger.d(TAG, "ConnectedState message: " + msg.what);

            if (_exitMsgID > 0) {
                deferMessage(msg);
                gLogger.d(TAG, "ConnectedState _exitMsgID:" + _exitMsgID);
                return HANDLED;
            }

            switch (msg.what) {
                case MSG_DISCONNECTED:
                    _exitMsgID = MSG_DISCONNECTED;
                    transitionTo(mDisconnectedState);
                    break;
                case MSG_DISCONNECT:
                    _exitMsgID = MSG_DISCONNECTING;
                    transitionTo(mDisconnectingState);
                    break;
                case MSG_INITIALIZE:
                    _exitMsgID = MSG_INITIALIZING;
                    deferMessage(msg);
                    transitionTo(mInitializingState);
                    break;
                // Reached either as the follow-up from InitializingState or straight from a
                // listener callback.
                case MSG_INITIALIZED:
                    mListener.onInitialized();
                    break;
                case MSG_CONNECTED:
                    mIsConnected = true;
                    mListener.onConnected();
                    break;
                case MSG_SEND_DATA:
                    byte[] data = (byte[]) msg.obj;
                    mPhysical.write(data);
                    break;
            }

            gLogger.d(TAG, "ConnectedState msg HANDLED");
            return HANDLED;
        }
    }

    class InitializingState extends BaseState {
        public InitializingState() {
            super();
            this._stateName = "InitializingState";
        }

        @Override
        public boolean processMessage(Message msg) {
            // Entered from ConnectedState with MSG_INITIALIZING as the follow-up.
            gLogger.d(TAG, "InitializingState message: " + msg.what);

            if (_exitMsgID > 0) {
                deferMessage(msg);
                gLogger.d(TAG, "InitializingState _exitMsgID:" + _exitMsgID);
                return HANDLED;
            }

            switch (msg.what) {
                case MSG_INITIALIZING:
                    int ret = mPhysical.init();
                    // On failure it returns to ConnectedState with no follow-up, so the link stays
                    // up and onConnected is not called again.
                    if (ret != 0) {
                        mListener.onFailed(ret);
                        transitionTo(mConnectedState);
                    }
                    break;
                // GATT posts this after notification setup and SPP after its own initialization;
                // the follow-up makes ConnectedState call onInitialized.
                case MSG_INITIALIZED:
                    _exitMsgID = MSG_INITIALIZED;
                    transitionTo(mConnectedState);
                    break;
                case MSG_DISCONNECT:
                    _exitMsgID = MSG_DISCONNECTING;
                    transitionTo(mDisconnectingState);
                    break;
                case MSG_DISCONNECTED:
                    _exitMsgID = MSG_DISCONNECTED;
                    transitionTo(mDisconnectedState);
                    break;
            }

            gLogger.d(TAG, "InitializingState msg HANDLED");
            return HANDLED;
        }
    }

    class DisconnectingState extends BaseState {
        public DisconnectingState() {
            super();
            this._stateName = "DisconnectingState";
        }

        @Override
        public boolean processMessage(Message msg) {
            gLogger.d(TAG, "DisconnectingState message: " + msg.what);

            if (_exitMsgID > 0) {
                deferMessage(msg);
                gLogger.d(TAG, "DisconnectingState _exitMsgID:" + _exitMsgID);
                return HANDLED;
            }

            switch (msg.what) {
                case MSG_DISCONNECTING:
                    // Checked before close(), so a close failing every time is tried three times
                    // (_retry 0, 1, 2) and the fourth pass gives up without closing.
                    if (_retry > mMaxRetryCount) {
                        _exitMsgID = MSG_DISCONNECTED;
                        transitionTo(mDisconnectedState);
                    } else {
                        // A zero result keeps the state waiting for the MSG_DISCONNECTED that the
                        // disconnect callback posts.
                        if (mPhysical.close() != 0) {
                            gLogger.d(TAG, "retry disconnect");
                            _retry++;
                            SystemClock.sleep(500);
                            sendMessage(obtainMessage(MSG_DISCONNECTING));
                        }
                    }
                    break;
                case MSG_DISCONNECTED:
                    _exitMsgID = MSG_DISCONNECTED;
                    transitionTo(mDisconnectedState);
                    break;
            }

            gLogger.d(TAG, "DisconnectingState msg HANDLED");
            return HANDLED;
        }
    }

    class CheckReadyState extends BaseState {
        public CheckReadyState() {
            super();
            this._stateName = "CheckReadyState";
        }

        @Override
        public boolean processMessage(Message msg) {
            // Entered from DisconnectedState with MSG_CHECKING_READY as the follow-up; each exit
            // path below first stops the check.
            gLogger.d(TAG, "CheckReadyState message: " + msg.what);

            if (_exitMsgID > 0) {
                deferMessage(msg);
                gLogger.d(TAG, "CheckReadyState _exitMsgID: " + _exitMsgID);
                return HANDLED;
            }

            switch (msg.what) {
                // Posted by the error callbacks; it returns with no follow-up, so onDisconnected
                // is not called.
                case MSG_RESET:
                    mPhysical.stopCheckConnectable();
                    transitionTo(mDisconnectedState);
                    break;
                case MSG_DISCONNECT:
                    mPhysical.stopCheckConnectable();
                    // The follow-up makes DisconnectedState report onDisconnected.
                    _exitMsgID = MSG_DISCONNECTED;
                    transitionTo(mDisconnectedState);
                    break;
                case MSG_CONNECT:
                    mPhysical.stopCheckConnectable();
                    // The follow-up makes ConnectingState open at once with mLinkParam.
                    _exitMsgID = MSG_CONNECTING;
                    transitionTo(mConnectingState);
                    break;
                case MSG_CHECKING_READY:
                    mPhysical.startCheckConnectable();
                    break;
            }

            gLogger.d(TAG, "CheckReadyState msg HANDLED");
            return HANDLED;
        }
    }

    /**
     * Spp Listener
     */
    public SppListener mSppListener = new SppListener() {
        @Override
        public void onSppConnected() {
            gLogger.d(TAG, "onSppConnected");
            // ConnectingState, ConnectedState and CheckReadyState differ in handling this; in
            // InitializingState and DisconnectingState it is dropped.
            sendMessage(obtainMessage(MSG_CONNECTED));
        }

        @Override
        public void onSppInitialized() {
            gLogger.d(TAG, "onSppInitialized");
            sendMessage(obtainMessage(MSG_INITIALIZED));
        }

        @Override
        public void onSppWaitingReady() {
            gLogger.d(TAG, "onSppWaitingReady");
            // Reported straight to the caller without passing through the state machine.
            mListener.onWaitingConnectable();
        }

        @Override
        public void onSppReadyToReconnect() {
            gLogger.d(TAG, "onSppReadyToReconnect");
            sendMessage(obtainMessage(MSG_CONNECT));
        }

        @Override
        public void onSppDataReceived(byte[] data) {
            // Received data bypasses the message queue and reaches the caller whatever the current
            // state.
            mListener.onDataReceived(data);
        }

        @Override
        public void onSppDisconnected() {
            gLogger.d(TAG, "onSppDisconnected");
            // ConnectingState and CheckReadyState have no case for this code, so a link loss there
            // does not move the machine.
            sendMessage(obtainMessage(MSG_DISCONNECTED));
        }

        @Override
        public void onSppError(int errNo) {
            gLogger.d(TAG, "onSppError: " + errNo);
            // MSG_RESET is posted only when the current state's name equals CheckReadyState; the
            // failure is reported to the caller in every state.
            if (getCurrentState().getName().equals("CheckReadyState")) {
                sendMessage(obtainMessage(MSG_RESET));
            }
            mListener.onFailed(errNo);
        }
    };

    /**
     * Gatt Listener
     */
    public GattListener mGattListener = new GattListener() {
        @Override
        public void onGattConnected(BluetoothGatt gatt) {
            gLogger.d(TAG, "onGattConnected");
            sendMessage(obtainMessage(MSG_CONNECTED));
        }

        @Override
        public void onGattServicesDiscovered(BluetoothGatt gatt, int status) {
            gLogger.d(TAG, "onGattServicesDiscovered");
            // Assumes GATT mode, so mPhysical and mLinkParam must hold the GATT types whenever
            // this callback can fire.
            final GattController gattCtrl = (GattController) mPhysical;
            final GattLinkParam gLinkParam = (GattLinkParam) mLinkParam;
            // The platform constants are BALANCED 0, HIGH 1 and LOW_POWER 2, so a requested HIGH
            // or LOW_POWER is applied while BALANCED is not requested.
            if (gLinkParam.getConnPriority() > BluetoothGatt.CONNECTION_PRIORITY_BALANCED) {
                gattCtrl.setConnectionPriority(gLinkParam.getConnPriority());
            }
            // The MTU result arrives in onGattMtuChanged, which then starts initTxRx.
            gattCtrl.setMtu(gLinkParam.getMtu());
        }

        @Override
        public void onGattNotificationStateChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, boolean status, int action) {
            gLogger.d(TAG, "onGattNotificationStateChanged");
            // Completes initialization for GATT; InitializingState answers it by moving to
            // ConnectedState, which calls onInitialized.
            sendMessage(MSG_INITIALIZED);
        }

        @Override
        public void onGattMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            gLogger.d(TAG, "onGattMtuChanged: " + mtu);
            // Continues the setup chain: after the MTU callback, initTxRx runs, and its
            // notification change posts MSG_INITIALIZED.
            mListener.onMtuChanged(mtu);
            ((GattController) mPhysical).initTxRx();
        }

        @Override
        public void onGattCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            gLogger.d(TAG, "onGattCharacteristicChanged");
            // Forwarded directly, outside the message queue.
            mListener.onDataReceived(characteristic.getValue());
        }

        @Override
        public void onGattWaitingReady() {
            gLogger.d(TAG, "onGattWaitingReady");
            mListener.onWaitingConnectable();
        }

        @Override
        public void onGattDisconnected(BluetoothGatt gatt) {
            gLogger.d(TAG, "onGattDisconnected");
            // Handled like onSppDisconnected.
            sendMessage(obtainMessage(MSG_DISCONNECTED));
        }

        @Override
        public void onGattFailed(BluetoothGatt gatt, String mac, int errNo) {
            gLogger.d(TAG, "onGattFailed: " + errNo);
            // Same reset rule as onSppError.
            if (getCurrentState().getName().equals("CheckReadyState")) {
                sendMessage(obtainMessage(MSG_RESET));
            }
            mListener.onFailed(errNo);
        }

        @Override
        public void onGattTaskTimeout(BluetoothGatt gatt, String mac, int type) {
            // A timeout is reported to the caller but leaves the state unchanged.
            gLogger.d(TAG, "onGattTaskTimeout: " + mac);
            // error code reported for a GATT task timeout
            mListener.onFailed(3020);
        }

        @Override
        public void onGattReadyToReconnect(String mac) {
            gLogger.d(TAG, "onGattReadyToReconnect");

            // The address is updated before MSG_CONNECT is posted, so ConnectingState opens the
            // device that reported ready.
            mLinkParam.updateLinkAddress(mac);
            sendMessage(obtainMessage(MSG_CONNECT));
        }
    };
}
