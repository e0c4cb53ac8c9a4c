package otaconfig;

/**
 * The options of one JieLi OTA run, handed to BluetoothOTAManager.configure: connection mode
 * (0 = BLE), packet size in bytes, response timeout and packet interval in ms, the upgrade,
 * device-authentication, reconnection and server flags, and the firmware file.
 */
public class OtaConfigBuilder {

    private int connectionMode;
    private int packetSize = 20;
    private int timeoutMs = 3000;
    private int intervalMs;
    private boolean customUpgrade;
    private boolean forceLegacyUpgrade;
    private boolean thirdPartyChip;
    private String firmwarePath;
    private boolean authEnabled;
    private boolean reconnectEnabled;
    private boolean serverEnabled;

    public static OtaConfigBuilder create() {
        return new OtaConfigBuilder();
    }

    public OtaConfigBuilder setConnectionMode(int connectionMode) {
        this.connectionMode = connectionMode;
        return this;
    }

    public OtaConfigBuilder setPacketSize(int packetSize) {
        this.packetSize = packetSize;
        return this;
    }

    public OtaConfigBuilder setTimeoutMs(int timeoutMs) {
        this.timeoutMs = timeoutMs;
        return this;
    }

    public OtaConfigBuilder setIntervalMs(int intervalMs) {
        this.intervalMs = intervalMs;
        return this;
    }

    public OtaConfigBuilder setCustomUpgrade(boolean customUpgrade) {
        this.customUpgrade = customUpgrade;
        return this;
    }

    public OtaConfigBuilder setForceLegacyUpgrade(boolean forceLegacyUpgrade) {
        this.forceLegacyUpgrade = forceLegacyUpgrade;
        return this;
    }

    public OtaConfigBuilder setThirdPartyChip(boolean thirdPartyChip) {
        this.thirdPartyChip = thirdPartyChip;
        return this;
    }

    public OtaConfigBuilder setFirmwarePath(String firmwarePath) {
        this.firmwarePath = firmwarePath;
        return this;
    }

    /** The connection priority is the connection mode (0 = BLE). */
    public OtaConfigBuilder setPriority(int priority) {
        return setConnectionMode(priority);
    }

    /** The MTU a packet is sized to. */
    public OtaConfigBuilder setMtu(int mtu) {
        return setPacketSize(mtu);
    }

    public OtaConfigBuilder setFilePath(String filePath) {
        return setFirmwarePath(filePath);
    }

    public OtaConfigBuilder setAuthEnabled(boolean authEnabled) {
        this.authEnabled = authEnabled;
        return this;
    }

    public OtaConfigBuilder setReconnectEnabled(boolean reconnectEnabled) {
        this.reconnectEnabled = reconnectEnabled;
        return this;
    }

    public OtaConfigBuilder setServerEnabled(boolean serverEnabled) {
        this.serverEnabled = serverEnabled;
        return this;
    }

    public int getPacketSize() {
        return packetSize;
    }

    public String getFirmwarePath() {
        return firmwarePath;
    }
}
