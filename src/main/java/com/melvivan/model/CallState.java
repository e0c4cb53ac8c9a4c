package com.melvivan.model;

/**
 * State of the team voice call: IDLE when in no call, WAITING from the moment a room is joined.
 */
public enum CallState {
    IDLE,
    WAITING
}
