package helmet;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

import app.ble2.BleUuids;

/**
 * The helmet's serial (RFCOMM) link. It reports to the handler: what 1 = state change (arg1: 0 idle,
 * 1 listening, 2 connecting, 3 connected), what 2 = bytes read (obj), what 4 = connected device
 * (data "device_name", "device_address").
 */
@SuppressLint("MissingPermission")
class BleSppService {

    static final int STATE_NONE = 0;
    static final int STATE_LISTEN = 1;
    static final int STATE_CONNECTING = 2;
    static final int STATE_CONNECTED = 3;

    private static final UUID SPP_UUID = BleUuids.SERIAL_PORT_SERVICE;

    private final Handler handler;
    private int state = STATE_NONE;
    private boolean secure = true;
    private ConnectThread connectThread;
    private ConnectedThread connectedThread;

    BleSppService(Handler handler) {
        this.handler = handler;
    }

    synchronized int getState() {
        return state;
    }

    private synchronized void setState(int newState) {
        state = newState;
        handler.obtainMessage(1, newState, -1).sendToTarget();
    }

    /** Ready for connections; secure picks an authenticated socket for the next connect. */
    synchronized void start(boolean secure) {
        this.secure = secure;
        cancelThreads();
        setState(STATE_LISTEN);
    }

    synchronized void connect(BluetoothDevice device) {
        if (state == STATE_CONNECTING && connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }
        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }
        connectThread = new ConnectThread(device);
        connectThread.start();
        setState(STATE_CONNECTING);
    }

    private synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
        if (Thread.currentThread() != connectThread) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            return;
        }
        connectThread = null;
        if (connectedThread != null) {
            connectedThread.cancel();
        }
        connectedThread = new ConnectedThread(socket);
        connectedThread.start();
        Message msg = handler.obtainMessage(4);
        Bundle data = new Bundle();
        data.putString("device_name", device.getName());
        data.putString("device_address", device.getAddress());
        msg.setData(data);
        handler.sendMessage(msg);
        setState(STATE_CONNECTED);
    }

    synchronized void stop() {
        cancelThreads();
        setState(STATE_NONE);
    }

    /** Writes to the open link; dropped when not connected. */
    void write(byte[] out) {
        ConnectedThread r;
        synchronized (this) {
            if (state != STATE_CONNECTED) {
                return;
            }
            r = connectedThread;
        }
        r.write(out);
    }

    private void cancelThreads() {
        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }
        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }
    }

    private synchronized void linkEnded(Thread which) {
        if (which == connectThread || which == connectedThread) {
            connectThread = null;
            connectedThread = null;
            setState(STATE_LISTEN);
        }
    }

    private class ConnectThread extends Thread {
        private final BluetoothDevice device;
        private BluetoothSocket socket;

        ConnectThread(BluetoothDevice device) {
            this.device = device;
        }

        @Override
        public void run() {
            try {
                socket = secure ? device.createRfcommSocketToServiceRecord(SPP_UUID)
                        : device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter != null) {
                    adapter.cancelDiscovery();
                }
                socket.connect();
            } catch (IOException | RuntimeException e) {
                cancel();
                linkEnded(this);
                return;
            }
            connected(socket, device);
        }

        void cancel() {
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    private class ConnectedThread extends Thread {
        private final BluetoothSocket socket;
        private InputStream in;
        private OutputStream out;

        ConnectedThread(BluetoothSocket socket) {
            this.socket = socket;
            try {
                in = socket.getInputStream();
                out = socket.getOutputStream();
            } catch (IOException ignored) {
            }
        }

        @Override
        public void run() {
            byte[] buffer = new byte[1024];
            while (in != null) {
                try {
                    int n = in.read(buffer);
                    if (n < 0) {
                        break;
                    }
                    if (n > 0) {
                        handler.obtainMessage(2, n, -1, Arrays.copyOf(buffer, n)).sendToTarget();
                    }
                } catch (IOException e) {
                    break;
                }
            }
            linkEnded(this);
        }

        void write(byte[] bytes) {
            try {
                if (out != null) {
                    out.write(bytes);
                    out.flush();
                }
            } catch (IOException ignored) {
            }
        }

        void cancel() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
