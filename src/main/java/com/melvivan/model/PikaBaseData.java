package com.melvivan.model;

/**
 * Pika Base Data,You can continue to supplement the data item used
 */
public abstract class PikaBaseData extends DeviceModel {
	/************************* public params *************************/
	public String firmVersion;// FirmVersion
	public boolean brakeActivation; // the value is true if brake had activated
	public int assistanceLevel; // assistance level
	public int batteryState; // battery status
	/**
	 * -1 is both the initial and the reset value, so it means nothing has been set since creation
	 * or the last reset. A real level 0 stays distinguishable from it.
	 */
	public int dampingLevel = -1; // bike damping levelf
	public int ridingMode = -1; // riding mode, normal, sport,sport plus and so
								// on
	public boolean isAllowCruise; // allow cruise

	public int speedLevel = -1;// Speed limit level
	public int regenerativeBrakingLevel = -1;
	public int rearLightMode = -1;// Brake light model
	public int slope = -1;// Climbing mode
	public int lockState = -1;// Car lock status（0:unlock 1:lock）
	public boolean isVerifyPassword = false; // if verify passwor
    public int areaIndex = -1;//region index
	public String password;//device password
	/********************* end **************************/

	/**
	 * reset base data
	 */
	public void reset() {
		// Returns the listed fields to their initial values. assistanceLevel, batteryState and
		// isVerifyPassword are not touched and keep their last values.
		brakeActivation = false;
		areaIndex = -1;
		dampingLevel = -1; // bike damping levelf
		isAllowCruise = false;
		ridingMode = -1; // riding mode, normal, sport,sport plus and so
		speedLevel = -1;// Speed limit level
		regenerativeBrakingLevel = -1;
		rearLightMode = -1;// Brake light model
		slope = -1;// Climbing mode
		lockState = -1;// Car lock status（0:unlock 1:lock）
		firmVersion = null;
		password=null;
	}

}
