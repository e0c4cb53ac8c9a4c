/*
 * Writes a seven-slot table of int fields through BufferBuilder and returns the value endTable
 * gives. Fields are added from slot 6 down to 0: readTime 0, readDistance 1, readPoiLength 2,
 * readAoiLength 3, bodyLength 4, timeout 5, uid 6.
 */
package weldeza;

public final class PacketWriter extends BufferTable {
	public static int encodeSevenFields(BufferBuilder out, int readTime, int readDistance, int readPoiLength, int readAoiLength,
										 int bodyLength, int timeout, int uid) {
		out.startTable(7);
		writeField6(out, uid);
		writeField5(out, timeout);
		writeField4(out, bodyLength);
		writeField3(out, readAoiLength);
		writeField2(out, readPoiLength);
		writeField1(out, readDistance);
		writeField0(out, readTime);
		return finishWrite(out);
	}

	/**
	 * Same layout with uid left out: the table still reserves seven slots, but slot 6 is not
	 * written.
	 */
	public static int encodeSixFields(BufferBuilder out, int readTime, int readDistance, int readPoiLength, int readAoiLength,
									   int bodyLength, int timeout) {
		out.startTable(7);
		writeField5(out, timeout);
		writeField4(out, bodyLength);
		writeField3(out, readAoiLength);
		writeField2(out, readPoiLength);
		writeField1(out, readDistance);
		writeField0(out, readTime);
		return finishWrite(out);
	}

	private static int finishWrite(BufferBuilder out) {
		return out.endTable();
	}

	/**
	 * Each writeFieldN helper fixes one slot index, so the encode methods cannot swap positions.
	 */
	private static void writeField0(BufferBuilder out, int value) {
		out.addField(0, value);
	}

	private static void writeField1(BufferBuilder out, int value) {
		out.addField(1, value);
	}

	private static void writeField2(BufferBuilder out, int value) {
		out.addField(2, value);
	}

	private static void writeField3(BufferBuilder out, int value) {
		out.addField(3, value);
	}

	private static void writeField4(BufferBuilder out, int value) {
		out.addField(4, value);
	}

	private static void writeField5(BufferBuilder out, int value) {
		out.addField(5, value);
	}

	private static void writeField6(BufferBuilder out, int value) {
		out.addField(6, value);
	}
}
