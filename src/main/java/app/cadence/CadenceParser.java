/*
 * Turns standard CSC Measurement notifications into crank cadence, gear ratio, speed and distance
 * by comparing each sample with the previous one. parse reads the flags byte and pulls the wheel
 * and crank counters from their offsets. It then feeds them to updateWheel and updateCrank, which
 * keep the previous counts and event times in fields. The first sample of each kind only seeds
 * those fields, so results appear from the second sample on. One shared instance and one shared
 * CadenceData object hold the results, so each parse overwrites the object returned earlier.
 */
package app.cadence;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

/**
 * 踏频数据解析类
 * 注意：解析的时候，注意区分大小端的问题
 */
@SuppressLint("NewApi")
public class CadenceParser {

	/**
	 * All counters start at -1 to mark that no sample has been seen yet.
	 */
	private int firstWheelRevs; // Wheel event count in first message.
	private int lastWheelRevs; // Wheel event count in last message.
	private int lastWheelTime; // Time of last message.
	/**
	 * Wheel revolutions per minute from the latest wheel update; it is the numerator of gearRatio.
	 */
	private float lastWheelCadence;
	private int lastCrankRevs;
	private int lastCrankTime;
	private CadenceData data = new CadenceData();

	private CadenceParser() {
		this.firstWheelRevs = -1;
		this.lastWheelRevs = -1;
		this.lastWheelTime = -1;
		this.lastWheelCadence = (float) -1.0;
		this.lastCrankRevs = -1;
		this.lastCrankTime = -1;
	}

	private static CadenceParser instance;

	public static CadenceParser getInstance() {
		if (instance == null) {
			instance = new CadenceParser();
		}
		return instance;
	}

	/**
	 * parse passes crank revolutions first and event time second, the event time in 1/1024 s.
	 */
	private void updateCrank(int revs, int time) {
		float cadence = (float) 0.0;
		// An unchanged event time means no new crank event, so cadence and gear ratio drop to 0
		// and the stored count and time are kept.
		if (lastCrankTime == time) {
			data.gearRatio = 0.0f;
			data.crankCadence = 0.0f;
			Log.d("CadenceDataParser", "crankMeasurement");
		}
		else {
			if (lastCrankRevs >= 0) {
				float delta;
				// The event time is a 16-bit counter; for example, last 65000 and now 500 give
				// 65535 + 500 - 65000 = 1035 ticks.
				if (time < lastCrankTime) {
					// Rollover
					delta = (float) (65535 + time - lastCrankTime);
				}
				else {
					delta = (float) (time - lastCrankTime);
				}
				// Times are in 1/1024 s, so one revolution over 1024 ticks gives 60 * 1 / 1.0 = 60
				// rpm.
				cadence = 60 * (revs - lastCrankRevs) / (delta / 1024.0f);
				// A zero or negative result, such as the same count with a new time, leaves the
				// previous cadence and ratio in data.
				if (cadence > 0.0) {
					// lastWheelCadence stays -1 until a wheel update has computed one, so the
					// ratio is negative on crank-only devices.
					float gearRatio = lastWheelCadence / cadence;
					data.crankCadence = cadence;
					data.gearRatio = gearRatio;
				}
			}
			lastCrankRevs = revs;
			lastCrankTime = time;
		}
	}

	private void updateWheel(int revs, int time) {
		if (this.firstWheelRevs < 0) {
			this.firstWheelRevs = revs;
		}
		// An unchanged event time means the wheel stands still: speed drops to 0, both distances
		// stay.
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
				// Converts ticks to seconds, e.g. 2048 ticks become 2.0.
				delta /= 1024.0f;
				// distance counts from the first wheel sample this parser saw, while totalDistance
				// uses the raw cumulative count. Each revolution adds 2340 units before the
				// division by 1000.
				float distance = (float) (revs - firstWheelRevs)
						* 2340;
				distance /= 1000.0f;
				lastWheelCadence =
						60 * (revs - lastWheelRevs) / delta;
				data.distance = distance;
				data.totalDistance = (float) revs * 2340 / 1000.0f;
				// Example: 2 more revolutions over 1.0 s give 2 * 2340 / 1000 / 1.0 = 4.68.
				data.speed = (float) (revs - lastWheelRevs) * 2340 / 1000.0f / delta;
			}
			lastWheelRevs = revs;
			lastWheelTime = time;
		}
	}

	public CadenceData parse(BluetoothGattCharacteristic characteristic) {
		byte[] data = characteristic.getValue();
		// Bit 0 of the flags marks wheel data and bit 1 marks crank data. Crank fields start after
		// the 6 wheel bytes only when wheel data is present, so a crank-only packet has them at
		// offsets 1 and 3.
		int flags = data[0];
		boolean hasWheelData = (flags & 1) > 0;
		boolean hasCrankData = (flags & 2) > 0;
		int wheelRev = 0;
		int deltaWheelTime = 0;
		int position = 1;
		int crankRev = 0;
		int deltaCrankTime = 0;
		if (hasWheelData) {
			wheelRev = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, position);
			deltaWheelTime = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, position + 4);
			position += 6;
		}
		if (hasCrankData) {
			crankRev = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, position);
			deltaCrankTime = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, position + 2);
			position += 4;
		}

		String outputString = "";
		if (hasWheelData) {
			outputString = outputString
					+ String.format("Wheel rev: %d,\n", wheelRev)
					+ String.format("Last wheel event time: %d ms,\n", deltaWheelTime);
			// The wheel is updated before the crank, so updateCrank's gear ratio uses the wheel
			// cadence from the same packet.
			updateWheel(wheelRev, deltaWheelTime);
		}
		if (hasCrankData) {
			outputString = outputString
					+ String.format("Crank rev: %d,\n", crankRev)
					+ String.format("Last crank event time: %d ms,\n", deltaCrankTime);
			updateCrank(crankRev, deltaCrankTime);
		}

		return this.data;
	}

	// 包含这些数据: distance speed totalDistance
	public class CadenceData {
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

		public CadenceData() {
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
