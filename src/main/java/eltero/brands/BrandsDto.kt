/*
 * Serializable wrapper for a brand list, registered under a fixed serial name.
 */
package eltero.brands

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("zendesk.eltero.android.internal.rest.model.BrandsDto")
data class BrandsDto(
    val brands: List<Brand>
)
