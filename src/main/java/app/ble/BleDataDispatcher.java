/*
 * Turns raw BLE frames into notifications. dispatchData hands each frame to FrameParser, and for
 * records keyed 2 or 5 it posts a runnable to the shared handler, which later forwards that
 * record's first payload byte to BleServiceManager. One instance is created when the class loads
 * and is shared through getInstance.
 */
package app.ble;

import android.os.Handler;

import java.util.Iterator;
import java.util.Map;

public class BleDataDispatcher {
	
	private static BleDataDispatcher instance = new BleDataDispatcher();
	
	public Handler handler;
	
	public final String actionName = "BleDataAvailable";
	
	public BleDataDispatcher(){
		handler = new BleHandler(this);
	}
	
	public synchronized static BleDataDispatcher getInstance(){
		return instance;
	}
	
	public void dispatchData(byte[] dataFrame){
		Map sensorMap = FrameParser.parseFrame(dataFrame);
		if(sensorMap == null){
			return;
		}
		
		Iterator iter = sensorMap.entrySet().iterator();
		while(iter.hasNext()){
			Map.Entry entry = (Map.Entry)iter.next();
			Object key = entry.getKey();
			Object value = entry.getValue();
			// Keys are record type bytes. HashMap iteration order is unspecified, so the two posts
			// can come in either order, and all other types are dropped.
			switch((Integer)key){
				case 2:
					handler.post(new NotifyType3Runnable(this, (SensorRecord)value));
					break;
				case 5:
					handler.post(new NotifyType4Runnable(this, (SensorRecord)value));
					break;
				default:
					break;
			}
		}
	}

}
