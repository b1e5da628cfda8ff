/*
 * Supplies the map screen as a fragment, along with the permissions it needs and its starting
 * zoom; init takes a context separately from getMap.
 */
package it.quanolio.shopping.factory.strategies.map

import android.content.Context
import androidx.fragment.app.Fragment

interface MapStrategy {
    val requiresBluetoothPermission: Boolean
    val requiresLocationPermission: Boolean
    val initialZoom: Float

    fun init(context: Context)

    fun getMap(context: Context): Fragment
}
