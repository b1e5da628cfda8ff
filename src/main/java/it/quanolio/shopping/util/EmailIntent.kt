package it.quanolio.shopping.util

import android.content.Context
import android.content.Intent
import android.net.Uri

object EmailIntent {
    /**
     * Opens the user's mail app with the subject and text filled in.
     */
    fun dispatchMailIntent(context: Context, subject: String, text: String) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .putExtra(Intent.EXTRA_TEXT, text)
        context.startActivity(intent)
    }
}
