/*
 * Mutable holder for one record item: a distance, a display text and a selection flag, followed by
 * a group of total figures and a group of best-record figures. Callers fill it through the setters
 * and read it through the getters. Nothing is computed here, and no field depends on another.
 */
package com.elnoto.model;

public class RecordItemData {
    /**
     * Kept apart from totalDis and bestRecordDis; each of the three distance values is set and
     * read on its own.
     */
    private float distance;

    private String text;

    /**
     * Read through isSelected() and written through setSelected(), so both accessors use the bare
     * name.
     */
    private boolean isSelected;

    //distance
    private float totalDis;

    private float maxDis;

    /**
     * Stored as long while totalTimes is an int; every total starts at zero until it is set.
     */
    private long totalDuration;

    private int totalTimes;

    //distance
    private float bestRecordDis;

    private long bestRecordDuration;

    private float bestRecordAvgSpeed;

    private int bestRecordCadence;

    /**
     * Only text gets a value here, so getText() returns an empty string rather than null until
     * setText is called; every numeric field starts at 0 and isSelected at false.
     */
    public RecordItemData() {
        this.text = "";
    }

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

    public void setBestRecordDis( float bestRecordDis) {
        this.bestRecordDis = bestRecordDis;
    }

    public void setBestRecordDuration( long bestRecordDuration) {
        this.bestRecordDuration = bestRecordDuration;
    }

    public void setDistance( float distance) {
        this.distance = distance;
    }

    public void setMaxDis( float maxDis) {
        this.maxDis = maxDis;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setText( String text) {
        this.text = text;
    }

    public void setTotalDis( float totalDis) {
        this.totalDis = totalDis;
    }

    public void setTotalDuration( long totalDuration) {
        this.totalDuration = totalDuration;
    }

    public void setTotalTimes( int totalTimes) {
        this.totalTimes = totalTimes;
    }

    /**
     * Prints every field, with text in quotes and maxDis placed last rather than beside the other
     * totals.
     */
    @Override
    public String toString() {
        return "RecordItemData{" +
                ", distance=" + distance +
                ", text=\'" + text + '\'' +
                ", isSelected=" + isSelected +
                ", totalDis=" + totalDis +
                ", totalDuration=" + totalDuration +
                ", totalTimes=" + totalTimes +
                ", bestRecordDis=" + bestRecordDis +
                ", bestRecordDuration=" + bestRecordDuration +
                ", bestRecordAvgSpeed=" + bestRecordAvgSpeed +
                ", bestRecordCadence=" + bestRecordCadence +
                ", maxDis=" + maxDis +
                '}';
    }

}
