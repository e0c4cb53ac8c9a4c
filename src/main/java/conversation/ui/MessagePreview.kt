/*
 * Maps each e_2 variant to a FieldPreview pairing e() with a variant-specific value.
 */
package conversation.ui

import conversation.preview.FieldPreview
import zendesk.conversationkit.android.model.e_2

internal fun e_2.toPreview(): FieldPreview = buildPreview(this)

private fun buildPreview(field: e_2) = when (field) {
    is e_2.d_2 -> FieldPreview(field.e(), field.n())
    is e_2.b_2 -> FieldPreview(field.e(), field.j())
    is e_2.c -> FieldPreview(field.e(), field.m().firstOrNull()?.a() ?: "")
}
