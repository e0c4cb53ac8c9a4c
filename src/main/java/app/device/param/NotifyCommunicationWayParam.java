/*
 * Two-byte payload: way, then reconnect. Each cast keeps only the low 8 bits, so 258 encodes as
 * 0x02.
 */
package app.device.param;

import app.protocol.BaseParameter;

public class NotifyCommunicationWayParam extends BaseParameter {
    private int way;
    private int reconnect;

    public NotifyCommunicationWayParam(int way, int reconnect)
    {
        this.way = way;
        this.reconnect = reconnect;
    }

    @Override
    public byte[] toBytes() {
        return new byte[]{(byte) way, (byte) reconnect};
    }

    @Override
    public String toString() {
        return "NotifyCommunicationWayParam{" +
                "way=" + way +
                "reconnect=" + reconnect +
                '}';
    }
}
