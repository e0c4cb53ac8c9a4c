package com.melvivan.rxbus.event;

/**
 * The user's account data changed. Code 0: the nickname changed (getNickname); code 5: the
 * points changed; code 6: the emergency contacts were set up or removed (isSetupEmergency).
 */
public class UpdateAccountEvent extends RxEvent {

    private String nickname;
    public boolean isSetupEmergency;

    public UpdateAccountEvent() {
    }

    public UpdateAccountEvent(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }
}
