// Stand-in for the vendor BLE SDK's com.elnetro.ble.lts.RequestTask (SDK not served): one queued
// hex command with the kind of request it is (1 read, 2 write).
package com.elnetro.ble.lts;

public class RequestTask {
    public static final int TYPE_READ = 1;
    public static final int TYPE_WRITE = 2;

    /** The response prefix the request waits for. */
    public final String prefix;
    public final String command;
    public final int requestType;

    public RequestTask(String prefix, String command, int requestType) {
        this.prefix = prefix;
        this.command = command;
        this.requestType = requestType;
    }

    public static RequestTask read(String prefix, String command) {
        return new RequestTask(prefix, command, TYPE_READ);
    }

    public static RequestTask write(String prefix, String command) {
        return new RequestTask(prefix, command, TYPE_WRITE);
    }

    public static RequestTask create(String command) {
        String prefix = command == null || command.length() < 6 ? command : command.substring(0, 6);
        return new RequestTask(prefix, command, TYPE_WRITE);
    }

    @Override
    public String toString() {
        return "RequestTask{command=" + command + ", requestType=" + requestType + "}";
    }
}
