package app.ride.events

import com.melvivan.model.TalkActionType

/**
 * There is no default body, so every implementer must handle each talk action.
 */
interface TalkActionListener {
    fun onTalkAction(type: TalkActionType)
}
