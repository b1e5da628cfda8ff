/*
 * Lists where the scanner can navigate; the only target is closing the activity.
 */
package it.quanolio.shopping.ui.receipt

import it.quanolio.shopping.ui.navigation.ScreenDestination

sealed class ReceiptScanningDestinations : ScreenDestination {
    object CloseActivity : ReceiptScanningDestinations()
}
