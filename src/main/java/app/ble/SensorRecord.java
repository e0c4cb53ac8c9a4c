/*
 * Holds one record cut out of a frame: its type byte, a copy of its payload, and a timestamp built
 * from the frame base time plus the record's two-byte delta.
 */
package app.ble;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import protocol.CommandFrame;

public class SensorRecord {
	
	public byte[] data;
	
	public long timestamp;

	public byte type;
	
	public String timeText;
	
	public SensorRecord(long baseTime, byte[] frame, int index, int length, int configType) {
		NumberFormat f = new DecimalFormat("######0.000");
		type = frame[index];
		byte[] delta = new byte[2];
		System.arraycopy(frame, index + 1, delta, 0, delta.length);
		// The delta counts milliseconds and is taken as an absolute value, so a negative decode
		// still moves the time forward.
		int timeDelta = Math.abs(CommandFrame.toInt(delta));

		timestamp = baseTime + timeDelta;
		// Seconds with three decimals. For example baseTime 16000 and delta 250 give "16.250".
		timeText = f.format((double) (baseTime / 1000) + (double) timeDelta / 1000);

		
		data = new byte[length];
		// The payload starts after the type and delta bytes, so the caller must ensure that index
		// + 3 + length fits inside the frame.
		System.arraycopy(frame, index + 3, data, 0, data.length);
	}

	/**
	 * The payload plus its 3 header bytes, which is the step the parser advances by.
	 */
	public int getFrameLength(){
		return this.data.length + 3;
	}

	public String toString(){
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd,hh:mm:ss.SSS");
		return "[item=" + this.type + ", data.length=" + this.data.length + ", date=" + dateFormat.format(new Date(this.timestamp)) + "]";
	}
}
