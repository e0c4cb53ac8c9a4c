/*
 * Holds one immutable flag that says whether an OTA result was a success, carried as an RxEvent.
 */
package com.melvivan.rxbus.event

class JieLiOtaResultEvent : RxEvent {
    val isSuccess: Boolean

    constructor(isSuccess: Boolean) {
        this.isSuccess = isSuccess
    }
}
