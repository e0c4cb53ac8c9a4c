/*
 * Public, insertion-ordered table mapping short codes to byte values, read through lookup. A code
 * that is missing makes the unboxing in lookup throw NullPointerException.
 */
package app.ble;

import java.util.LinkedHashMap;
import java.util.Map;

public class StatusCodeTable {
	
	/**
	 * LinkedHashMap keeps iteration in put order for callers that walk this public map.
	 */
	public static Map map = new LinkedHashMap<Short, Byte>();

	static {
		
        map.put((short) 20,  (byte)12);
        map.put((short) 33,  (byte)1);
        map.put((short) 34,  (byte)1);

        map.put((short) 80,  (byte)1);

        map.put((short) 81,  (byte)1);

        map.put((short) 82,  (byte)1);

        map.put((short) 83,  (byte)1);
	}
	
	public static byte lookup(short N){
		return (Byte) map.get(N);
	}

}
