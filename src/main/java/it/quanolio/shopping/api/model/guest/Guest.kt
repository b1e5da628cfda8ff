/*
 * A guest and its vouchers as the server returns them; every field may be absent, and iconDrawable
 * is a drawable resource id.
 */
package it.quanolio.shopping.api.model.guest

import androidx.annotation.DrawableRes

data class Voucher(
    val id: String = "",
    @DrawableRes val iconDrawable: Int? = null,
    val type: String? = null,
    val name: String? = null,
    val time: String? = null,
    val location: String? = null,
    val expires: String? = null,
)

data class Guest(
    val id: String = "",
    val vouchers: List<Voucher>? = null,
)
