/*
 * A scanned receipt plus how a list shows it: the date as day.month.year and one colour per review
 * status.
 */
package it.quanolio.shopping.api.model.receipt

import androidx.compose.ui.graphics.Color
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

data class Receipt(
    val date: Date,
    val shop: String,
    val text: String,
    val status: Status,
) {
    enum class Status { ACCEPTED, REJECTED, PENDING }

    /**
     * A new formatter is built on every read, so no SimpleDateFormat instance is shared between
     * threads.
     */
    val dateFormatted: String
        get() = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(date)

    /**
     * The when is exhaustive, so adding a Status value requires adding its colour here.
     */
    val statusColor: Color
        get() = when (status) {
            Status.ACCEPTED -> Color(0xFF2E7D32)
            Status.REJECTED -> Color(0xFFC62828)
            Status.PENDING -> Color(0xFFEF6C00)
        }
}
