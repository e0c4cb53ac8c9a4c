/*
 * Pairs a workout state with a session id; a new instance starts at state 2 and session -1.
 */
package com.melvivan.entities;

public class WorkoutData {
    public int workState = 2;
    public long sessionId = -1; //运动记录创建的Id,判断哪条运动记录

    @Override
    public String toString() {
        return "WorkoutData{" +
                "workState=" + workState +
                ", sessionId=" + sessionId +
                '}';
    }
}
