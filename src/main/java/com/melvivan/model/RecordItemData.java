/*
 * Holds one ride-record row for display: a distance, the time text shown for it and a selection
 * flag, plus a data-centre block of totals and best-record figures. Fields are private and reached
 * only through getters and setters that store values as given, so nothing is derived; totalDis,
 * for instance, is never computed from distance. text starts as an empty string and the numbers at
 * 0.
 */
package com.melvivan.model;

/**
 * 骑行记录数据
 *
 */
public class RecordItemData {
	private float distance;//骑行记录的距离(m)
	private String text = "";//显示的时间
	/**
	 * Read through isSelected() and written through setSelected(), the usual boolean accessor
	 * pair.
	 */
	private boolean isSelected;//是否操作选择

   	/*************数据中心******************/
	private float totalDis;//累积距离
	/**
	 * Durations and startTime are longs, distances and the average speed floats; only distance has
	 * its unit, metres, noted here.
	 */
	private long totalDuration;//骑行时长
	private int totalTimes;//总次数
	private float bestRecordDis; //最佳记录距离（一次骑行距离）
	private long bestRecordDuration; //最佳记录时长
	private float bestRecordAvgSpeed; //最佳记录均速
	private int bestRecordCadence; //最佳记录踏频
	/**
	 * maxDis and bestRecordDis are separate fields; setting one does not change the other.
	 */
	private float maxDis; //最远骑行距离
	private long startTime; //开始时间

	public float getBestRecordAvgSpeed() {
		return bestRecordAvgSpeed;
	}

	public int getBestRecordCadence() {
		return bestRecordCadence;
	}

	public float getBestRecordDis() {
		return bestRecordDis;
	}

	public long getBestRecordDuration() {
		return bestRecordDuration;
	}

	public float getDistance() {
		return distance;
	}

	public float getMaxDis() {
		return maxDis;
	}

	public long getStartTime() {
		return startTime;
	}

	public String getText() {
		return text;
	}

	public float getTotalDis() {
		return totalDis;
	}

	public long getTotalDuration() {
		return totalDuration;
	}

	public int getTotalTimes() {
		return totalTimes;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setBestRecordAvgSpeed(float bestRecordAvgSpeed) {
		this.bestRecordAvgSpeed = bestRecordAvgSpeed;
	}

	public void setBestRecordCadence(int bestRecordCadence) {
		this.bestRecordCadence = bestRecordCadence;
	}

	public void setBestRecordDis(float bestRecordDis) {
		this.bestRecordDis = bestRecordDis;
	}

	public void setBestRecordDuration(long bestRecordDuration) {
		this.bestRecordDuration = bestRecordDuration;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

	public void setMaxDis(float maxDis) {
		this.maxDis = maxDis;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTotalDis(float totalDis) {
		this.totalDis = totalDis;
	}

	public void setTotalDuration(long totalDuration) {
		this.totalDuration = totalDuration;
	}

	public void setTotalTimes(int totalTimes) {
		this.totalTimes = totalTimes;
	}

	/**
	 * Prints all twelve fields; text is quoted, so its empty default shows as text=''.
	 */
	@Override
	public String toString() {
		return "RecordItemData{" +
				", distance=" + distance +
				", text='" + text + '\'' +
				", isSelected=" + isSelected +
				", totalDis=" + totalDis +
				", totalDuration=" + totalDuration +
				", totalTimes=" + totalTimes +
				", bestRecordDis=" + bestRecordDis +
				", bestRecordDuration=" + bestRecordDuration +
				", bestRecordAvgSpeed=" + bestRecordAvgSpeed +
				", bestRecordCadence=" + bestRecordCadence +
				", maxDis=" + maxDis +
				", startTime=" + startTime +
				'}';
	}
}
