/*
 * Lazily builds a static map from integer command ids to ProtocolHandler instances and returns
 * that same map on later calls. It covers ids 1, 2, 3, 6 and 11, 0xe1–0xe8, 0xd1, 0xd4, 0xf0, 0xff
 * and 0xc2–0xc4.
 */
package app.ble2;

import java.util.HashMap;
import java.util.Map;

import app.codec.AccountManager;
import app.codec.AppInfo;
import app.codec.BaseBleDevice;
import app.codec.BleManager;
import app.codec.BleProtocol;
import app.codec.ChannelCodec;
import app.codec.ClientHandler;
import app.codec.DeviceListener;
import app.codec.FrameCodec;
import app.codec.PacketDecoder;
import app.codec.ResponseCodec;
import app.protocol.ProtocolHandler;

public class ProtocolRegistry {

    /**
     * Null until the first getHandlers call; the map itself is returned, so every caller shares it
     * and can change it.
     */
    private static Map<Integer, ProtocolHandler> handlers;

    public static Map<Integer, ProtocolHandler> getHandlers() {
        // The map is rebuilt when it is null or empty, so a caller that clears it gets a new set
        // of handlers on the next call.
        if (handlers == null || handlers.size() == 0) {
            handlers = new HashMap<>();


            handlers.put(1, new BleManager());
            handlers.put(2, new BaseBleDevice());
            handlers.put(3, new DeviceListener());
            handlers.put(6, new FrameCodec());
            handlers.put(11, new AppInfo());

            // each command id gets its own handler instance
            handlers.put(0xe1, new AccountManager());
            handlers.put(0xe2, new AccountManager());
            handlers.put(0xe3, new AccountManager());

            handlers.put(0xe4, new AccountManager());
            handlers.put(0xe5, new AccountManager());
            handlers.put(0xe6, new AccountManager());

            handlers.put(0xe7, new AccountManager());
            handlers.put(0xe8, new AccountManager());


            // One ResponseCodec instance, registered only under 0xd1.
            ResponseCodec c = new ResponseCodec();
            handlers.put(0xd1, c);


            handlers.put(0xd4, new BleProtocol());


            handlers.put(0xf0, new ChannelCodec());
            handlers.put(0xff, new ClientHandler());


            // Each of 0xc2–0xc4 gets its own PacketDecoder, so any state a decoder holds is not
            // shared between these ids.
            handlers.put(0xc2, new PacketDecoder());
            handlers.put(0xc3, new PacketDecoder());
            handlers.put(0xc4, new PacketDecoder());

        }
        return handlers;
    }

}
