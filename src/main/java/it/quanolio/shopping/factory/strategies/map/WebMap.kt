/*
 * Map strategy that shows the organization's map page in a WebViewFragment instead of a native
 * map. Because of this, it needs neither Bluetooth nor location permission, and init does nothing.
 */
package it.quanolio.shopping.factory.strategies.map

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import it.quanolio.shopping.R
import it.quanolio.shopping.repository.IOrganizationRepository
import it.quanolio.shopping.ui.webview.WebViewFragment
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class WebMap : MapStrategy, KoinComponent {
    override val requiresBluetoothPermission = false

    override val requiresLocationPermission = false

    override fun init(context: Context) {
        // Nothing to set up for a web-based map
    }

    /**
     * Koin resolves this lazily, so the repository is first fetched when getMap runs.
     */
    private val organizationRepository: IOrganizationRepository by inject()

    override fun getMap(context: Context): Fragment {
        // This is null when there is no organization or it has no map URL. The null is still
        // passed into the bundle.
        val mapUrl = organizationRepository.organization?.mapUrl
        return WebViewFragment().apply {
            arguments = Bundle().apply {
                putString("url_to_load", mapUrl)
                putString("web_view_title", context.getString(R.string.map))
            }
        }
    }

    override val initialZoom: Float = 0f
}
