package it.quanolio.shopping.util

import android.content.Context
import android.net.Uri

import androidx.browser.customtabs.CustomTabsIntent

fun Context.openUrlInBrowser(url: String) {
    CustomTabsIntent.Builder()
            .build()
            .launchUrl(
                    this,
                    Uri.parse(
                            if (url.startsWith("http")) url
                            else "https://$url"
                    )
            )
}
