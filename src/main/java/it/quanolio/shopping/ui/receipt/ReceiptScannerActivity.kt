/*
 * Lets the user photograph a receipt, check a cropped preview and then submit, close or retake it.
 * onCreate asks for camera permission, sets the Compose content and finishes the activity when the
 * view model emits CloseActivity. The screen body follows the view model's uiState: CaptureImage
 * shows the camera, and PreviewImage shows the captured file cropped to its rectangle, with three
 * controls below it. Every user action becomes a ReceiptScanningEvent sent to the view model,
 * which owns the state, the loading indicator and the error dialog. The loading that starts on the
 * shutter click ends when the preview bitmap loads or when an error dialog is shown.
 */
package it.quanolio.shopping.ui.receipt

import android.Manifest
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.net.toUri
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.google.mlkit.vision.common.InputImage
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.composables.appbar.AppBarButtonConfig
import it.quanolio.shopping.ui.composables.appbar.QuanolioTopAppBar
import it.quanolio.shopping.ui.composables.appbar.setContentWithTopAppBar
import it.quanolio.shopping.ui.composables.theme.QuanolioTheme
import it.quanolio.shopping.ui.composables.theme.appBarBackground
import it.quanolio.shopping.ui.composables.theme.black
import it.quanolio.shopping.ui.composables.theme.mallColors
import it.quanolio.shopping.ui.dialogs.observeErrorDialogEvents
import it.quanolio.shopping.ui.dialogs.observeLoadingEvents
import it.quanolio.shopping.ui.navigation.observeNavigationEvents
import it.quanolio.shopping.util.CropTransformation
import it.quanolio.shopping.util.Permission
import it.quanolio.shopping.util.PermissionsDelegate
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.io.File

class ReceiptScannerActivity : AppCompatActivity() {
    /**
     * Koin supplies the view model, so it is kept across configuration changes and shared by every
     * composable in this activity.
     */
    private val viewModel: ReceiptScannerViewModel by viewModel()

    /**
     * Built as a property initializer, so it exists before onCreate calls
     * startRequestingPermissions on it.
     */
    private val permissionsDelegate: PermissionsDelegate = PermissionsDelegate(this, this) { }

    /**
     * The shutter click only shows loading. The file and crop rectangle arrive later through
     * onImageFile as an ImageCaptured event.
     */
    @Composable
    private fun CaptureImage() {
        CameraCapture(
            onImageFile = { file, rectF ->
                viewModel.onViewEvent(ReceiptScanningEvent.ImageCaptured(file = file, rectF = rectF))
            },
            onClick = {
                viewModel.onViewEvent(ReceiptScanningEvent.ShowLoading)
            },
            // The error dialog also ends the loading the shutter click started.
            onError = { viewModel.showErrorDialog(it) }
        )
    }

    /**
     * Draws the captured file through loadImage, so the picture is cropped to rectF, and puts the
     * question text and the close, submit and retake controls under it.
     */
    @Composable
    private fun PreviewImage(file: File, rectF: RectF) {
        val uri: Uri = file.toUri()
        // Loading this painter is what sends HideLoading, which ends the loading started by the
        // shutter click in CaptureImage.
        val painter = loadImage(uri, rectF)

        val context = LocalContext.current
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Image(
                painter = painter,
                contentDescription = "Captured image",
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .fillMaxWidth()
                    .padding(start = 64.dp, top = 16.dp, end = 64.dp)
            )

            // Only the text and button block scrolls. The image above it stays in place.
            Box(
                modifier = Modifier.align(Alignment.CenterHorizontally),
                contentAlignment = Alignment.TopStart
            ) {
                Column(
                    modifier = Modifier
                        .padding(top = 21.dp)
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = "Is the image clear?",
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                        color = black,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )
                    Text(
                        text = "Before submitting make sure it is easy to read all of the crucial information.",
                        modifier = Modifier
                            .align(Alignment.CenterHorizontally)
                            .padding(horizontal = 21.dp),
                        color = black,
                        fontSize = 15.sp,
                        textAlign = TextAlign.Center
                    )
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 24.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top
                    ) {
                        // clickable comes after padding, so the 45dp start padding is not part of
                        // the tap area. Only the icon and label respond to a tap.
                        ImageButton(
                            modifier = Modifier
                                .align(Alignment.CenterVertically)
                                .padding(start = 45.dp)
                                .clickable {
                                    viewModel.onViewEvent(ReceiptScanningEvent.CloseButtonClicked)
                                },
                            imageRes = R.drawable.close_cross,
                            text = resources.getString(R.string.close)
                        )

                        // The InputImage is read from the whole file at click time. The crop to
                        // rectF is only applied to the displayed preview, not to what is
                        // submitted.
                        FloatingActionButton(
                            onClick = {
                                val source = InputImage.fromFilePath(
                                    context,
                                    file.toUri()
                                )
                                viewModel.onViewEvent(ReceiptScanningEvent.SubmitButtonClicked(source))
                            },
                            modifier = Modifier
                                .wrapContentSize()
                                .padding(16.dp)
                                .align(Alignment.CenterVertically),
                            backgroundColor = mallColors.action
                        ) {
                            Icon(
                                imageVector = Icons.Default.Check,
                                contentDescription = null
                            )
                        }

                        // Retake leaves the choice of next state to the view model. This activity
                        // only sends the event.
                        ImageButton(
                            modifier = Modifier
                                .align(Alignment.CenterVertically)
                                .padding(end = 45.dp)
                                .clickable {
                                    viewModel.onViewEvent(ReceiptScanningEvent.RetakeImageClicked)
                                },
                            imageRes = R.drawable.repeat_icon,
                            text = "Retake"
                        )
                    }
                }
            }
        }
    }

    /**
     * The top bar's close action calls finish() directly. The Close button in the preview instead
     * goes through the view model and comes back as a navigation event.
     */
    @Composable
    private fun ScreenContent(model: ReceiptScannerViewModel) {
        setContentWithTopAppBar(
            topAppBarConfig = {
                QuanolioTopAppBar(
                    title = "Scan a receipt",
                    backgroundColor = appBarBackground,
                    rightAction = AppBarButtonConfig.Shown(
                        imageVector = Icons.Default.Close,
                        listener = { finish() }
                    )
                )
            }
        ) {
            // collectAsState recomposes this block for each new uiState. The loading, error and
            // progress observers run on every recomposition, whatever the state is.
            val value = model.uiState.collectAsState().value
            observeLoadingEvents(viewModel = model)
            // The dialog's callback arguments are ignored, so any way of dismissing the dialog
            // just calls dismissErrorDialog.
            observeErrorDialogEvents(viewModel = model) { _, _ -> model.dismissErrorDialog() }
            observeProgressStatusEvents(viewModel = model)

            // States other than CaptureImage and PreviewImage draw nothing below the app bar.
            when (value) {
                is ReceiptScanningState.CaptureImage -> CaptureImage()
                is ReceiptScanningState.PreviewImage -> PreviewImage(value.file, value.rectF)
                else -> {}
            }
        }
    }

    /**
     * Only CAMERA is requested. The normal rationale and the permanently denied rationale use the
     * same title and message strings.
     */
    private fun checkPermissions() {
        val rationale = Permission.Rationale(
            title = getString(R.string.camera_permission_rationale_title),
            message = getString(R.string.camera_permission_rationale_message)
        )
        val cameraPermissionListener = Permission.Required(
            permission = Manifest.permission.CAMERA,
            rationale = rationale,
            permanentlyDeniedRationale = Permission.Rationale(
                title = getString(R.string.camera_permission_rationale_title),
                message = getString(R.string.camera_permission_rationale_message)
            )
        )
        val permissions = listOf(cameraPermissionListener)
        permissionsDelegate.startRequestingPermissions(permissions)
    }

    /**
     * The request is rebuilt on each recomposition. CropTransformation cuts the bitmap to rectF
     * before Coil hands it to the painter.
     */
    @Composable
    private fun loadImage(uri: Uri, rectF: RectF): Painter {
        // Only onSuccess is handled. A failed load never sends HideLoading from here.
        val request = ImageRequest.Builder(LocalContext.current)
            .data(uri)
            .transformations(CropTransformation(rectF))
            .listener(
                onSuccess = { _, _ ->
                    viewModel.onViewEvent(ReceiptScanningEvent.HideLoading)
                }
            )
            .build()
        // The painter loads asynchronously, so the Image is first composed before the bitmap is
        // ready.
        return rememberAsyncImagePainter(request)
    }

    /**
     * The Row itself has no click handling. Callers make it tappable by passing clickable in the
     * modifier, as PreviewImage does.
     */
    @Composable
    fun ImageButton(
        modifier: Modifier = Modifier,
        @DrawableRes
        imageRes: Int,
        text: String
    ) {
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // text doubles as the icon's content description, so the icon and its label both carry
            // the same string.
            Icon(
                painter = painterResource(id = imageRes),
                contentDescription = text,
                modifier = Modifier.padding(end = 8.dp),
                tint = mallColors.action
            )
            Text(
                text = text,
                color = mallColors.action
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The permission request starts before setContent, so it runs before the camera UI is
        // first composed.
        checkPermissions()

        setContent {
            QuanolioTheme {
                ScreenContent(viewModel)
            }
        }

        // Only CloseActivity is handled here. Any other destination is ignored by this activity.
        observeNavigationEvents(viewModel) { destination ->
            if (destination == ReceiptScanningDestinations.CloseActivity) {
                finish()
            }
        }
    }
}
