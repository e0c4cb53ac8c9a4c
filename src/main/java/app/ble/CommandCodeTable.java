/*
 * Static table mapping short codes to byte values, filled once at class load and read through
 * lookup.
 */
package app.ble;

import java.util.HashMap;
import java.util.Map;

public class CommandCodeTable {
	
	/**
	 * Keys are boxed Short, which is why each put casts to short; an int key would box to Integer
	 * and never match a lookup.
	 */
	private static Map map = new HashMap<Short, Byte>();

	static {
		
        map.put((short) 4,   (byte)8);
        map.put((short) 12,  (byte)7);
        map.put((short) 14,  (byte)7);
        map.put((short) 48,  (byte)8);
        map.put((short) 57,  (byte)1);
        map.put((short) 64,  (byte)2);
        map.put((short) 66,  (byte)2);
        map.put((short) 68,  (byte)8);
        map.put((short) 1,   (byte)1);
        map.put((short) 2,   (byte)1);
        map.put((short) 3,   (byte)8);
        // replaces the earlier entry for 4
        map.put((short) 4,   (byte)1);
        map.put((short) 5,   (byte)1);
        map.put((short) 40,   (byte)4);
        map.put((short) 60,   (byte)1);
        map.put((short) 78,   (byte)1);
        map.put((short) 6,   (byte)1);
        map.put((short) 20,  (byte)12);
        map.put((short) 33,  (byte)1);
        map.put((short) 34,  (byte)1);
        map.put((short) 80,  (byte)1);

        map.put((short) 81,  (byte)1);

        map.put((short) 82,  (byte)1);

        map.put((short) 83,  (byte)1);
	}
	
	/**
	 * Autoboxes N to Short for the get. A code with no entry yields null, and unboxing that to
	 * byte throws NullPointerException. For example lookup((short) 4) returns 1, because the later
	 * put replaced 8.
	 */
	public static byte lookup(short N){
		return (Byte) map.get(N);
	}

}
