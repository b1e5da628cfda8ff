package it.quanolio.shopping.ui.webview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment

/**
 * Shows the web page of its url_to_load argument under its web_view_title.
 */
class WebViewFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply {
                text = arguments?.getString("web_view_title")
                textSize = 20f
                setPadding(32, 24, 32, 24)
            })
            addView(WebView(context).apply {
                webViewClient = WebViewClient()
                arguments?.getString("url_to_load")?.let { loadUrl(it) }
            }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        }
}
