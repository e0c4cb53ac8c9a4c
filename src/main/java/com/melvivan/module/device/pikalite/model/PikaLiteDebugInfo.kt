/*
 * Holds one snapshot of ride telemetry: a timestamp, motor and board status codes, speed, voltage,
 * current, temperatures, tilt, ride mode, three extra values and a running distance. Being
 * Parcelable, it can be passed between Android components. The secondary constructor reads the
 * fields back in exactly the order writeToParcel writes them. The CREATOR companion hands that
 * constructor to the framework. equals and hashCode both cover all sixteen fields, and
 * formattedTime turns the timestamp into a wall-clock string for display.
 */
package com.melvivan.module.device.pikalite.model

import android.os.Parcel
import android.os.Parcelable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * totalDistance is private, so outside code sees it only through toString, equals, hashCode and
 * the parcel.
 */
class PikaLiteDebugInfo(
    val date: Long,
    val motorStatus: Byte,
    val bleBoardErrorCode: Byte,
    val driverBoardErrorCode: Int,
    val motorSpeed: Short,
    val voltage: Short,
    val current: Short,
    val boardTemperature: Byte,
    val motorTemperature: Byte,
    val stope: Byte,
    val sidewardsInclination: Byte,
    val rideMode: Int,
    val value1: Int,
    val value2: Int,
    val value3: Int,
    private var totalDistance: Double
) : Parcelable {

    private fun formatTime(): String {
        // Creates a new formatter on each call, using the default locale and time zone. For
        // example, a date whose local time is 14:05:09.042 gives "14:05:09 042".
        val dateFormat = SimpleDateFormat("HH:mm:ss SSS", Locale.getDefault())
        return dateFormat.format(Date(date))
    }

    /**
     * The read order must match writeToParcel field for field, or every value after the first
     * mismatch shifts. The three Short fields come back as Int and are narrowed with toShort.
     * Because they were widened from a Short, narrowing restores the exact value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readByte(),
        parcel.readByte(),
        parcel.readInt(),
        parcel.readInt().toShort(),
        parcel.readInt().toShort(),
        parcel.readInt().toShort(),
        parcel.readByte(),
        parcel.readByte(),
        parcel.readByte(),
        parcel.readByte(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readDouble()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(date)
        parcel.writeByte(motorStatus)
        parcel.writeByte(bleBoardErrorCode)
        parcel.writeInt(driverBoardErrorCode)
        // Parcel has no short writer, so motorSpeed, voltage and current are written as Int and
        // narrowed again when read.
        parcel.writeInt(motorSpeed.toInt())
        parcel.writeInt(voltage.toInt())
        parcel.writeInt(current.toInt())
        parcel.writeByte(boardTemperature)
        parcel.writeByte(motorTemperature)
        parcel.writeByte(stope)
        parcel.writeByte(sidewardsInclination)
        parcel.writeInt(rideMode)
        parcel.writeInt(value1)
        parcel.writeInt(value2)
        parcel.writeInt(value3)
        parcel.writeDouble(totalDistance)
    }

    /**
     * Returns 0 because the parcel holds only primitive values and no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Computed on every access, with nothing cached, so each read formats the timestamp again.
     */
    val formattedTime: String
        get() = formatTime()

    override fun toString(): String {
        return "PikaLiteDebugInfo(date=$date" +
                ", motorStatus=$motorStatus" +
                ", bleBoardErrorCode=$bleBoardErrorCode" +
                ", driverBoardErrorCode=$driverBoardErrorCode" +
                ", motorSpeed=$motorSpeed" +
                ", voltage=$voltage" +
                ", current=$current" +
                ", boardTemperature=$boardTemperature" +
                ", motorTemperature=$motorTemperature" +
                ", stope=$stope" +
                ", sidewardsInclination=$sidewardsInclination" +
                ", rideMode=$rideMode" +
                ", value1=$value1" +
                ", value2=$value2" +
                ", value3=$value3" +
                ", totalDistance=$totalDistance)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PikaLiteDebugInfo) return false

        if (date != other.date) return false
        if (motorStatus != other.motorStatus) return false
        if (bleBoardErrorCode != other.bleBoardErrorCode) return false
        if (driverBoardErrorCode != other.driverBoardErrorCode) return false
        if (motorSpeed != other.motorSpeed) return false
        if (voltage != other.voltage) return false
        if (current != other.current) return false
        if (boardTemperature != other.boardTemperature) return false
        if (motorTemperature != other.motorTemperature) return false
        if (stope != other.stope) return false
        if (sidewardsInclination != other.sidewardsInclination) return false
        if (rideMode != other.rideMode) return false
        if (value1 != other.value1) return false
        if (value2 != other.value2) return false
        if (value3 != other.value3) return false
        if (totalDistance.compareTo(other.totalDistance)!=0) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the fields with a multiplier of 31, in the same order equals checks them, so two
        // objects that are equal get the same hash.
        var result = date.hashCode()
        result = 31 * result + motorStatus.hashCode()
        result = 31 * result + bleBoardErrorCode.hashCode()
        result = 31 * result + driverBoardErrorCode.hashCode()
        result = 31 * result + motorSpeed.hashCode()
        result = 31 * result + voltage.hashCode()
        result = 31 * result + current.hashCode()
        result = 31 * result + boardTemperature.hashCode()
        result = 31 * result + motorTemperature.hashCode()
        result = 31 * result + stope.hashCode()
        result = 31 * result + sidewardsInclination.hashCode()
        result = 31 * result + rideMode.hashCode()
        result = 31 * result + value1.hashCode()
        result = 31 * result + value2.hashCode()
        result = 31 * result + value3.hashCode()
        result = 31 * result + totalDistance.hashCode()
        return result
    }

    /**
     * Android finds this companion by its name, CREATOR, when it rebuilds instances. newArray
     * returns an array of the requested size filled with nulls.
     */
    companion object CREATOR : Parcelable.Creator<PikaLiteDebugInfo> {
        override fun createFromParcel(parcel: Parcel): PikaLiteDebugInfo {
            return PikaLiteDebugInfo(parcel)
        }

        override fun newArray(size: Int): Array<PikaLiteDebugInfo?> {
            return arrayOfNulls(size)
        }
    }
}
