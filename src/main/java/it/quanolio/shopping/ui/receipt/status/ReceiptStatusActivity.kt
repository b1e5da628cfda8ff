/*
 * Shows the user's scanned receipts and their statuses, or an empty-state illustration when the
 * view model says there are none. The Koin-provided view model exposes a `uiState` flow that the
 * model-taking `ScreenContent` collects and hands to the state-taking overload. That same function
 * also wires the shared error-dialog, loading and navigation observers back into the view model.
 * Lifecycle pause/resume and dialog button clicks are sent to the view model as
 * `ReceiptStatusUiEvent`s. A boolean intent extra decides whether the top bar offers a back arrow
 * or a close button.
 */
package it.quanolio.shopping.ui.receipt.status

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.receipt.Receipt
import it.quanolio.shopping.ui.composables.appbar.AppBarButtonConfig
import it.quanolio.shopping.ui.composables.appbar.QuanolioTopAppBar
import it.quanolio.shopping.ui.composables.appbar.setContentWithTopAppBar
import it.quanolio.shopping.ui.composables.theme.QuanolioTheme
import it.quanolio.shopping.ui.composables.theme.appBarBackground
import it.quanolio.shopping.ui.composables.theme.black
import it.quanolio.shopping.ui.composables.theme.light
import it.quanolio.shopping.ui.composables.theme.mallColors
import it.quanolio.shopping.ui.dialogs.observeErrorDialogEvents
import it.quanolio.shopping.ui.dialogs.observeLoadingEvents
import it.quanolio.shopping.ui.navigation.observeNavigationEvents

import java.util.Date

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Screen UI element containing a list of scanned receipts and their statuses.
 */
class ReceiptStatusActivity : AppCompatActivity() {

    companion object {
        private const val SHOW_CLOSE_KEY = "show_close_key"

        /**
         * Builds the launch intent; with the default `false`, the screen shows a back arrow on the
         * left instead of a close button on the right.
         */
        fun newIntent(context: Context, showCloseButton: Boolean = false) =
            Intent(context, ReceiptStatusActivity::class.java).apply {
                putExtra(SHOW_CLOSE_KEY, showCloseButton)
            }
    }

    /**
     * Resolved lazily by Koin on first access, which happens inside `setContent`, so the activity
     * is already attached.
     */
    private val viewModel: ReceiptStatusViewModel by viewModel()

    @Composable
    private fun ScreenContent(model: ReceiptStatusViewModel) {
        val uiState by model.uiState.collectAsState()
        ScreenContent(uiState)

        // The dialog type and pressed button go back to the view model, so it decides what each
        // button does.
        observeErrorDialogEvents(model, onButtonClicked = { dialogType, buttonType ->
            model.onViewEvent(ReceiptStatusUiEvent.DialogButtonClicked(dialogType, buttonType))
        })
        observeLoadingEvents(model)

        // Only `Close` is acted on here; any other destination the view model emits is ignored by
        // this screen.
        observeNavigationEvents(model) { screenDestination ->
            if (screenDestination is ReceiptStatusDestinations.Close) {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // An intent built without `newIntent` has no extra and reads as `false`, giving the
        // back-arrow layout.
        val showCloseButton = intent.getBooleanExtra(SHOW_CLOSE_KEY, false)

        // The two `if` branches mirror each other, so exactly one of the nav icon and the right
        // action is shown, and both just finish the activity.
        setContentWithTopAppBar(
            topBar = {
                QuanolioTopAppBar(
                    title = "Scanned receipts",
                    backgroundColor = appBarBackground,
                    navIcon =
                    if (showCloseButton) {
                        AppBarButtonConfig.Hidden
                    } else {
                        AppBarButtonConfig.Shown(Icons.Default.ArrowBack) { finish() }
                    },
                    rightAction =
                    if (showCloseButton) {
                        AppBarButtonConfig.Shown(Icons.Default.Close) { finish() }
                    } else {
                        AppBarButtonConfig.Hidden
                    }
                )
            }
        ) {
            // Only the body is wrapped in the theme; the top bar takes its colour from
            // `appBarBackground` directly.
            QuanolioTheme {
                ScreenContent(viewModel)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Lets the view model react to the screen leaving the foreground; the event is sent after
        // the superclass call.
        viewModel.onViewEvent(ReceiptStatusUiEvent.OnPause)
    }

    override fun onResume() {
        super.onResume()
        viewModel.onViewEvent(ReceiptStatusUiEvent.OnResume)
    }

    @Composable
    private fun ScreenContent(state: ReceiptStatusState) {
        if (state.showEmptyState) {
            EmptyState()
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
            ) {
                // No key is given, so rows are tracked by position in the list.
                items(state.receipts) { receipt ->
                    ReceiptRow(receipt = receipt)
                }
            }
        }
    }

    @Composable
    @Preview
    private fun ReceiptStatusPreview() {
        val receipts = listOf(
            Receipt(
                date = Date(),
                shop = "shop 1",
                text = "text 1",
                status = Receipt.Status.ACCEPTED
            ),
            Receipt(
                date = Date(),
                shop = "shop 2",
                text = "text 2",
                status = Receipt.Status.REJECTED
            )
        )

        // With `showEmptyState = true` the preview renders the empty state, so the two sample
        // receipts are not drawn.
        ScreenContent(ReceiptStatusState(receipts, showEmptyState = true))
    }

    @Composable
    fun ReceiptRow(receipt: Receipt) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp, vertical = 16.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = receipt.dateFormatted,
                color = black,
                fontSize = 13.sp,
                fontWeight = FontWeight.W500,
            )
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = receipt.shop,
                color = black,
                fontSize = 14.sp,
                fontWeight = FontWeight.W700,
            )
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = receipt.text,
                color = receipt.statusColor,
                fontSize = 13.sp,
                fontWeight = FontWeight.W500,
            )
        }
        // Placed after the padded `Column`, so the divider spans the full row width rather than
        // the 24dp-inset content.
        Divider()
    }

    @Composable()
    private fun EmptyState() {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The 148dp spacer pushes the illustration down below the 24dp padding instead of
            // centring it vertically.
            Spacer(modifier = Modifier.height(148.dp))
            Box(
                modifier = Modifier
                    .size(160.dp)
                    .clip(CircleShape)
                    .background(light),
                contentAlignment = Alignment.TopStart
            ) {
                // `align(Alignment.Center)` on the icon overrides the box's `TopStart` alignment,
                // centring the 80dp icon in the 160dp circle.
                Icon(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .size(80.dp),
                    painter = painterResource(id = R.drawable.scan_qr),
                    contentDescription = "Empty state",
                    tint = mallColors.action,
                )
            }
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = "You haven’t scanned anything yet",
                color = Color.Black,
                fontSize = 20.sp,
                fontWeight = FontWeight.W700,
                textAlign = TextAlign.Center,
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = "This is a place where you’ll be able to find information about the receipts you’ve scanned.",
                color = Color.Black,
                fontSize = 15.sp,
                fontWeight = FontWeight.W400,
                textAlign = TextAlign.Center,
            )
        }
    }
}
