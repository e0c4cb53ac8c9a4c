/*
 * Classifies incoming BLE byte frames and splits data frames into SensorRecord entries keyed by
 * type. A time frame sets the static baseTime that later records add their deltas to, so a time
 * frame must come before the data frames it dates. Time frames and frames matching isPacketType18
 * make parseFrame return null. Every other frame is read as a chain of records, each a type byte,
 * two delta bytes and a payload whose size comes from lengthMap.
 */
package app.ble;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class FrameParser {
	
	/**
	 * Milliseconds taken from the last time frame, shared by every parse; it stays zero until a
	 * time frame arrives.
	 */
	private static long baseTime = 0;
	
	/**
	 * Payload byte count per record type; a type missing here stops parsing.
	 */
	private static Map lengthMap = new HashMap<Integer, Integer>();
	
	static {

		lengthMap.put(1, 50);
		lengthMap.put(2, 1);
		lengthMap.put(3, 1);
		lengthMap.put(4, 1);
		lengthMap.put(5, 1);
		lengthMap.put(6, 1);
		lengthMap.put(7, 15);
		lengthMap.put(8, 12);
		lengthMap.put(9, 16);
		lengthMap.put(10, 8);
		lengthMap.put(11, 4);
		lengthMap.put(12, 4);
		lengthMap.put(13, 4);
		lengthMap.put(14, 12);
		lengthMap.put(15, 4);
		lengthMap.put(16, 4);
		lengthMap.put(238, 1);
		lengthMap.put(17, 60);
		lengthMap.put(18, 48);
	}
	
	public FrameParser(){
	}
	
	private static HashMap parseFrames(byte[] frame, int offset){
		HashMap sensorMap = new HashMap<Integer, SensorRecord>();
		int i = 0;
		// Each record needs 3 header bytes plus its payload, hence the bound check. For a 10-byte
		// frame starting with type 2 (payload 1), 1 <= 10-0-3 passes, a 4-byte record is built and
		// i moves to 4. A type seen twice in one frame keeps only its last record.
		while(i< frame.length - 1){
			int type = frame[i] & 0xff;
			int length = getLengthFor(type);
			if(length > 0 && length <= frame.length - i - 3){
				SensorRecord record = new SensorRecord(baseTime, frame, i, length, 1);
				sensorMap.put(type, record);
				i += record.getFrameLength();
			} else {
				// an unknown or truncated record ends parsing
				break;
			}
		}
		
		return sensorMap;
	}
	
	/**
	 * Unknown types return -1, which the parser's length > 0 test treats as a stop.
	 */
	public static int getLengthFor(int sensorNum){
		if(lengthMap.containsKey(sensorNum))
			return (Integer)lengthMap.get(sensorNum);
		
		return -1;		
	}
	
	public static boolean isDataFrame(byte[] data) {
		if ((FrameParser.isLengthSeven(data)) && (-48 == data[0])) {
			if (-33 == data[1])
				return true;
		}
		return false;
	}

	public static boolean isStatusFrame(byte[] data) {
		// Accepts 7- or 20-byte frames whose first two bytes are -48 and -22; the null and length
		// tests run first, so the index reads cannot fail.
		if (data == null || (7 != data.length && 20 != data.length) || (-48 != data[0]) || (-22 != data[1]))
			return false;
			
		return true;
	}

	public static boolean isLengthSeven(byte[] data) {
		if (data == null || 7 != data.length)
			return false;

		return true;
	}


	public static boolean isPacketType18(byte[] data) {
		if (data == null || (7 != data.length && 20 != data.length) || (-48 != data[0]) || (-18 != data[1]))
			return false;
			
		return true;
	}

	public static boolean isLengthTwenty(byte[] data) {
		if (data == null || 20 != data.length)
			return false;
			
		return true;
	}


	public static boolean isTimeFrame(byte[] data) {
		if ((FrameParser.isLengthSeven(data)) &&      (-48 == data[0]) && (-17 == data[1]))
			return true;
		return false;
	}
	
	public static HashMap parseFrame(byte[] frame){
		
		if(FrameParser.isTimeFrame(frame)){
			// Bytes 2 to 5 are a little-endian count of seconds, scaled to milliseconds. For
			// example 0x10,0,0,0 gives 16 seconds and a baseTime of 16000.
			baseTime = 1000l * ((int)(frame[2] & 0xff) + ((int)(frame[3] & 0xff) << 8) + ((int)(frame[4] & 0xff) << 16) + ((int)(frame[5] & 0xff) << 24));
			
			Date date = new Date(baseTime);
			
		} else if(FrameParser.isPacketType18(frame)){
			
		} else {
			// Anything that is neither a time frame nor a type-18 frame goes to the record parser,
			// whatever its size.
			return parseFrames(frame, 1);
		}
		return null;
	}
	
	/**
	 * Uses the same decoding as the time branch of parseFrame but parses nothing; frames that are
	 * not time frames leave baseTime unchanged.
	 */
	public static void updateBaseTime(byte[] frame){
		if(FrameParser.isTimeFrame(frame)){
			baseTime = 1000l * ((int)(frame[2] & 0xff) + ((int)(frame[3] & 0xff) << 8) + ((int)(frame[4] & 0xff) << 16) + ((int)(frame[5] & 0xff) << 24));
		}
	}
	

}
