/*
 * Runs the same delta-based speed, distance and cadence calculation as CadenceParser, but for the
 * vendor notification. xorAndReverse first transforms the raw bytes, and parse then reads the
 * result through a GattValueReader instead of the Android characteristic API. It has its own
 * singleton, its own previous counters and its own shared CadenceReading, so its state is
 * independent of CadenceParser. Crank cadence here is capped at 250.
 */
package app.cadence;

import static android.bluetooth.BluetoothGattCharacteristic.FORMAT_UINT16;
import static android.bluetooth.BluetoothGattCharacteristic.FORMAT_UINT32;

import android.annotation.SuppressLint;

@SuppressLint("NewApi")
public class CadenceParser2 {
	private int firstWheelRevs; // Wheel event count in first message.
	private int lastWheelRevs; // Wheel event count in last message.
	private int lastWheelTime; // Time of last message.
	private float lastWheelCadence;
	private int lastCrankRevs;
	private int lastCrankTime;
	private CadenceReading data = new CadenceReading();

	private CadenceParser2() {
		this.firstWheelRevs = -1;
		this.lastWheelRevs = -1;
		this.lastWheelTime = -1;
		this.lastWheelCadence = (float) -1.0;
		this.lastCrankRevs = -1;
		this.lastCrankTime = -1;
	}

	private static CadenceParser2 instance;

	public static CadenceParser2 getInstance() {
		if (instance == null) {
			instance = new CadenceParser2();
		}
		return instance;
	}

	/**
	 * 解码厂家私有数据：每个字节与 0xA5 及前一个原始字节异或，再倒序，首字节为 0x02
	 *
	 * @param data byte array
	 * @return byte array
	 */
	public static byte[] xorAndReverse(byte[] data) {
		if (data != null) {
			// The array is one byte longer than the input, with slot 0 kept for the header.
			byte[] xoredArr = new byte[data.length + 1];
			int i = 1;
			for (byte item : data) {
				if (i == 1) {
					// The first byte is XORed with 0xA5 only; each later byte is also XORed with
					// the raw byte before it, not with the transformed one.
					xoredArr[i] = (byte) (data[i - 1] ^ 0xA5);
				}
				else {
					xoredArr[i] = (byte) (data[i - 1] ^ 0xA5 ^ data[i - 2]);
				}
				i++;
			}
			xoredArr[0] = 0x02;  // 增加头

			byte[] reversedArr = new byte[xoredArr.length];
			// Copies indices 1..n in reverse, so reversedArr[1] holds the last transformed byte.
			// Example: input {0x10, 0x20} transforms to 0xB5, 0x95 and returns {0x02, 0x95, 0xB5}.
			for (int j = 1; j < reversedArr.length; j++) {
				reversedArr[j] = xoredArr[xoredArr.length - j];
			}
			reversedArr[0] = 0x02; // 增加头
			return reversedArr;
		}
		// Null input returns null.
		return null;
	}

	/**
	 * Called with crank revolutions first and event time second, as in CadenceParser.
	 */
	private void updateCrank(int revs, int time) {
		float cadence;
		// A repeated event time zeroes cadence and ratio and leaves the stored count and time
		// untouched.
		if (lastCrankTime == time) {
			data.gearRatio = 0.0f;
			data.crankCadence = 0.0f;
		}
		else {
			if (lastCrankRevs >= 0) {
				float delta;
				if (time < lastCrankTime) {
					// Rollover
					delta = (float) (65535 + time - lastCrankTime);
				}
				else {
					delta = (float) (time - lastCrankTime);
				}
				// Example: 3 revolutions over 2048 ticks (2 s) give 60 * 3 / 2.0 = 90 rpm.
				cadence = 60 * (revs - lastCrankRevs) / (delta / 1024.0f);
				if (cadence > 0.0) {
					float gearRatio = lastWheelCadence / cadence;
					// A computed 300 is stored as 250, while gearRatio just above still uses the
					// uncapped value.
					data.crankCadence = cadence > 250.0f ? 250.0f : cadence;
					data.gearRatio = gearRatio;
				}
			}
			lastCrankRevs = revs;
			lastCrankTime = time;
		}
	}

	/**
	 * Matches CadenceParser: the 16-bit event time may wrap, and an unchanged time zeroes speed
	 * while both distances stay.
	 */
	private void updateWheel(int revs, int time) {
		if (this.firstWheelRevs < 0) {
			this.firstWheelRevs = revs;
		}
		if (lastWheelTime == time) {
			data.speed = 0.0f;
		}
		else {
			if (lastWheelRevs >= 0) {
				float delta;
				if (time < lastWheelTime) {
					delta = (float) (65535 + time - lastWheelTime);
				}
				else {
					delta = (float) (time - lastWheelTime);
				}
				delta /= 1024.0f;
				// Counted from the first wheel sample this parser saw; each revolution adds 2340
				// units before the division by 1000.
				float distance = (float) (revs - firstWheelRevs) * 2340;
				distance /= 1000.0f;
				lastWheelCadence = 60 * (revs - lastWheelRevs) / delta;
				data.distance = distance;
				data.totalDistance = (float) revs * 2340 / 1000.0f;
				data.speed = (float) (revs - lastWheelRevs) * 2340 / 1000.0f / delta;
			}
			lastWheelRevs = revs;
			lastWheelTime = time;
		}
	}

	public CadenceReading parse(GattValueReader reader) {
		byte[] data = reader.getData();
		// For frames from xorAndReverse this byte is 0x02, so only the crank branch runs, reading
		// revolutions at offset 1 and time at offset 3.
		int flags = data[0];
		boolean hasWheelData = (flags & 1) > 0;
		boolean hasCrankData = (flags & 2) > 0;
		int wheelRev = 0;
		int deltaWheelTime = 0;
		int position = 1;
		int crankRev = 0;
		int deltaCrankTime = 0;
		if (hasWheelData) {
			// readValue returns null when the frame is too short, so intValue() throws
			// NullPointerException for a truncated payload.
			wheelRev = reader.readValue(FORMAT_UINT32, position).intValue();
			deltaWheelTime = reader.readValue(FORMAT_UINT16, position + 4).intValue();
			position += 6;
		}
		if (hasCrankData) {
			// 踏频  注意是crank
			crankRev = reader.readValue(FORMAT_UINT16, position).intValue();
			deltaCrankTime = reader.readValue(FORMAT_UINT16, position + 2).intValue();
			position += 4;
		}

		StringBuilder outputString = new StringBuilder();
		if (hasWheelData) {
			outputString.append(String.format("Wheel rev: %d,\n", wheelRev))
					.append(String.format("Last wheel event time: %d ms,\n", deltaWheelTime));
			// The wheel is handled first, so a frame carrying both uses this frame's wheel cadence
			// in the gear ratio.
			updateWheel(wheelRev, deltaWheelTime);
		}
		if (hasCrankData) {
			outputString.append(String.format("Crank rev: %d,\n", crankRev))
					.append(String.format("Last crank event time: %d ms,\n", deltaCrankTime));
			updateCrank(crankRev, deltaCrankTime);
		}
		if (outputString.length() > 0) {
			// Trims the comma and newline that end the last line.
			outputString.setLength(outputString.length() - 2);
		}
		return this.data;
	}

	public class CadenceReading {
		/**
		 * 踏频
		 */
		public float crankCadence;
		public float gearRatio;
		// 速度
		public float speed;
		// 近期的distance
		public float distance;
		// 总共的distance
		public float totalDistance;

		public CadenceReading() {
		}

		@Override
		public String toString() {
			return "CadenceDataBean"
					+ " [crankCadence=" + crankCadence
					+ ", gearRatio=" + gearRatio
					+ ", speed=" + speed
					+ ", distance=" + distance
					+ ", totalDistance=" + totalDistance + "]";
		}
	}
}
