/*
 * Builds an l from a u_2's accessor values, passed positionally.
 */
package app.conversation

import zendesk.conversationkit.android.internal.rest.model.u_2
import zendesk.conversationkit.android.model.MessageItemSize
import zendesk.conversationkit.android.model.j_2
import zendesk.conversationkit.android.model.l

fun u_2.toConversation(): l {
    // Entries that j_2.a maps to null are dropped, and only "large" gives LARGE; any other value
    // gives COMPACT.
    return l(
        h(),
        c(),
        b().mapNotNull { j_2.a(it) },
        if (g() == "large") MessageItemSize.LARGE else MessageItemSize.COMPACT,
        f(),
        e(),
        d()
    )
}
