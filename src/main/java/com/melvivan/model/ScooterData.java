package com.melvivan.model;

import com.melvivan.module.device.scooter.ScManager;

/**
 * A scooter and the values it last reported: connection, battery, lock, mileage and range, speed
 * limits and level, light states, fault bits and the colours of each light effect (hex colour
 * strings per effect). LQ scooters (names starting "LQ-") speak the streaming protocol.
 */
public class ScooterData extends DeviceModel {

    /** Fault detection has run since the scooter connected. */
    public boolean checked;

    public String serialNum;
    public String softwareVersion;

    /** 1 locked, 0 unlocked. */
    public int lockState;
    /** Distance still possible (km). */
    public double mileage;
    /** Total distance ridden (km). */
    public int totalRange;

    /** Current speed (km/h). */
    public double speed;
    public int speedLimit;
    public int speedLimit1;
    public int speedLimit2;
    public int speedLimit3;
    public int speedLevel;

    /** What the last decoded frame was (a reply to a setting, live data...), for the screens. */
    public ScManager.ScooterStateData.ScooterState scooterState;

    /** 1 on, 0 off. */
    public int headlightsState;
    public int atmosphereState;
    /** Selected atmosphere light effect; -1 until the scooter has told it. */
    public int atmosphereMode = -1;

    /** Fault bits of the bus, the drive and the motor; 0 is no fault. */
    public int busState;
    public int driveState;
    public int motorState;

    /** Colours of the light effects. */
    public String[] monochrome_breath;
    public String[] monochrome_ripe;
    public String[] monochrome_meteor;
    public String[] monochrome_flow;
    public String[] two_breath;
    public String[] two_flow;
    public String[] colorful_breath;
    public String[] colorful_flow;

    public boolean isLQ() {
        return deviceName != null && deviceName.startsWith("LQ-");
    }

    /**
     * Forgets what the scooter reported (after it disconnected); name, address and type stay.
     */
    public void reset() {
        checked = false;
        serialNum = null;
        softwareVersion = null;
        battery = 0;
        lockState = 0;
        mileage = 0;
        totalRange = 0;
        speed = 0;
        speedLimit = 0;
        speedLimit1 = 0;
        speedLimit2 = 0;
        speedLimit3 = 0;
        speedLevel = 0;
        headlightsState = 0;
        atmosphereState = 0;
        atmosphereMode = -1;
        busState = 0;
        driveState = 0;
        motorState = 0;
        monochrome_breath = null;
        monochrome_ripe = null;
        monochrome_meteor = null;
        monochrome_flow = null;
        two_breath = null;
        two_flow = null;
        colorful_breath = null;
        colorful_flow = null;
    }

    @Override
    public String toString() {
        return "ScooterData{deviceName='" + deviceName + "', macAddress='" + macAddress
                + "', isConn=" + isConn + ", battery=" + battery + ", lockState=" + lockState
                + ", mileage=" + mileage + '}';
    }
}
