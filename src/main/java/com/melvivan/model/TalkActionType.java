package com.melvivan.model;

/**
 * The push-to-talk actions a beep marks: the talk starting (button pressed) and stopping
 * (released). BeepPlayer reports the type back to its TalkActionListener once the beep is over.
 */
public enum TalkActionType {
    START,
    STOP
}
