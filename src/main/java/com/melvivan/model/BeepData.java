package com.melvivan.model;

import java.util.Objects;

/**
 * A beep to play for a talk action: the action and the raw sound resource that marks it. Two
 * beeps are equal when both match, so BeepPlayer ignores a repeat of the beep still playing.
 */
public class BeepData {
    private final TalkActionType type;
    private final int rawIds;

    public BeepData(TalkActionType type, int rawIds) {
        this.type = type;
        this.rawIds = rawIds;
    }

    public TalkActionType getType() {
        return type;
    }

    public int getRawIds() {
        return rawIds;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BeepData)) {
            return false;
        }
        BeepData other = (BeepData) o;
        return rawIds == other.rawIds && type == other.type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, rawIds);
    }

    @Override
    public String toString() {
        return "BeepData{type=" + type + ", rawIds=" + rawIds + "}";
    }
}
