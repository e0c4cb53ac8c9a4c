package com.melvivan.rxbus.event;

/**
 * The rider registered for the cycling event with a phone number (and its country code) or an
 * e-mail address.
 */
public class CyclingMoonEvent extends RxEvent {

    public String zone;
    public String phone;
    public String email;
}
