/*
 * Reads little-endian integers from a plain byte array, using the FORMAT_* type constants of
 * BluetoothGattCharacteristic, so that payloads transformed in software (as CadenceParser2 does)
 * can be read like characteristic values.
 */
package app.cadence;

import android.bluetooth.BluetoothGattCharacteristic;

public class GattValueReader {

	private byte[] data;

	public GattValueReader(byte[] data) {
		this.data = data;
	}

	/**
	 * Android FORMAT_* constants keep the value's byte size in the low four bits, e.g.
	 * FORMAT_UINT16 (0x12) gives 2.
	 */
	private int lowNibble(int x) {
		return x & 0xf;
	}

	private int unsignedByte(byte x) {
		// 补码统一 -- 无符号
		return (x & 0xFF);
	}

	private int unsignedShort(byte first, byte second) {
		return unsignedByte(first) + 256 * unsignedByte(second);
	}

	private int unsignedInt(byte first, byte second, byte third, byte fourth) {
		// little-endian
		return unsignedByte(first)
				+ 256 * unsignedByte(second)
				+ 256 * 256 * unsignedByte(third)
				+ 256 * 256 * 256 * unsignedByte(fourth);
	}

	private int signExtend(int value, int length) {
		int signBit = 1 << (length - 1);
		if ((value & signBit) != 0) {
			// Two's complement is computed by hand: with length 8 and value 0xFF, signBit is 0x80
			// and the result is -(0x80 - 0x7F) = -1.
			return (signBit - (value & (signBit - 1))) * -1;
		}
		return value;
	}

	/**
	 * @param valueType 蓝牙能容数据类型
	 * @param offset    偏移量
	 * @return 返回的是 32位 int值
	 */
	public Integer readValue(int valueType, int offset) {
		// Out-of-range reads return null instead of throwing; e.g. UINT32 at offset 2 needs 6
		// bytes, so a 5-byte array gives null.
		if (offset + lowNibble(valueType) > data.length) {
			return null;
		}

		Integer retVal = null;
		switch (valueType) {
			case BluetoothGattCharacteristic.FORMAT_UINT8:
				return unsignedByte(data[offset]);
			case BluetoothGattCharacteristic.FORMAT_UINT16:
				return unsignedShort(data[offset], data[offset + 1]);
			case BluetoothGattCharacteristic.FORMAT_UINT32:
				return unsignedInt(data[offset],
						data[offset + 1],
						data[offset + 2],
						data[offset + 3]);
			case BluetoothGattCharacteristic.FORMAT_SINT8:
				return signExtend(unsignedByte(data[offset]), 8);
			case BluetoothGattCharacteristic.FORMAT_SINT16:
				return signExtend(unsignedShort(data[offset],
						data[offset + 1]),
						16);
			case BluetoothGattCharacteristic.FORMAT_SINT32:
				return signExtend(unsignedInt(data[offset],
						data[offset + 1],
						data[offset + 2],
						data[offset + 3]),
						32);
		}

		// Any other format, such as the float types, falls through to null.
		return retVal;
	}

	public byte[] getData() {
		return data;
	}
}
