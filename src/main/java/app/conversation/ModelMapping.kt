/*
 * Maps an x_2 to an o_2, defaulting a null d() to 0 and converting c() via toModelValue.
 */
package app.conversation

import app.util.toModelValue
import zendesk.conversationkit.android.internal.rest.model.x_2
import zendesk.conversationkit.android.model.o_2

fun x_2.toModel(): o_2 {
    return o_2(
        b(),
        a(),
        d() ?: 0,
        c().toModelValue()
    )
}
