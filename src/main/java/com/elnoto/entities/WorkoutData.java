/*
 * Holds a workout's session id and state, which a new instance sets to -1 and 2, and prints both.
 */
package com.elnoto.entities;

public class WorkoutData {

  public long sessionId;

  /**
   * Current workout state.
   */
  public int workState;

  public WorkoutData() {
    this.workState = 2;
    this.sessionId = -1;
  }

  @Override
  public String toString() {
    return "WorkoutData{" +
            "workState=" + workState +
            ", sessionId=" + sessionId +
            '}';
  }
}
