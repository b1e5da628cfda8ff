package it.quanolio.shopping.ui.more

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import it.quanolio.shopping.ui.webview.WebViewFragment

/**
 * Shows the URL it is given, titled with the string resource it is given.
 */
class WebActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this).apply { id = View.generateViewId() }
        setContentView(container)
        if (savedInstanceState == null) {
            val fragment = WebViewFragment().apply {
                arguments = bundleOf(
                    "url_to_load" to intent.getStringExtra("more_page_option_web_url"),
                    "web_view_title" to this@WebActivity.getString(intent.getIntExtra("more_page_option_web_title", 0)),
                )
            }
            supportFragmentManager.beginTransaction().add(container.id, fragment).commit()
        }
    }
}
