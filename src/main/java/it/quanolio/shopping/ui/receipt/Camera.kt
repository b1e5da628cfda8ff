/*
 * Shows a live camera preview, outlines the first object ML Kit detects in it, and saves a photo
 * to a temporary file together with the last detected box when the shutter is pressed.
 * CameraCapture owns one LifecycleCameraController and a box state. CameraPreview binds that
 * controller and installs an analyzer that draws the highlight and writes the box back through a
 * callback. The shutter then suspends on the controller's takePicture extension until the photo
 * file is written, and passes the file and the box to the caller.
 */
package it.quanolio.shopping.ui.receipt

import android.content.Context
import android.graphics.Rect
import android.graphics.RectF
import android.view.ViewGroup
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.mlkit.vision.MlKitAnalyzer
import androidx.camera.view.CameraController
import androidx.camera.view.LifecycleCameraController
import androidx.camera.view.PreviewView
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.google.mlkit.vision.objects.ObjectDetection
import com.google.mlkit.vision.objects.ObjectDetector
import com.google.mlkit.vision.objects.defaults.ObjectDetectorOptions
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.composables.theme.getMallColors
import it.quanolio.shopping.util.launchSafe
import java.io.File
import java.util.concurrent.Executor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import timber.log.Timber

/**
 * Shows camera preview (with live object detection) and a button that saves it to a local temp file.
 */
@Composable
fun CameraCapture(
    modifier: Modifier = Modifier,
    onImageFile: (File, RectF) -> Unit = { _, _ -> },
    onClick: () -> Unit = {},
    onError: (Throwable) -> Unit = {},
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        val context = LocalContext.current
        val lifecycleOwner = LocalLifecycleOwner.current
        val scope = rememberCoroutineScope()
        // Both are remembered, so the shutter keeps using the controller the preview bound and the box
        // its analyzer reports when the composable recomposes.
        val cameraController: LifecycleCameraController = remember { LifecycleCameraController(context) }
        // Starts as an empty RectF, so a capture taken before any detection reports an empty box.
        // Frames with no detection clear the overlay but leave this value unchanged, so the last
        // box stays.
        var boundingBox by remember { mutableStateOf(RectF()) }
        Box {
            CameraPreview(
                modifier = Modifier.fillMaxSize(),
                cameraController = cameraController,
                lifecycleOwner = lifecycleOwner,
                onBoundingBoxDetected = { rect -> boundingBox = RectF(rect) },
            )
            ShutterButton(
                modifier = Modifier
                    .wrapContentSize()
                    .padding(16.dp)
                    .align(Alignment.BottomCenter),
                onClick = {
                    onClick()
                    scope.launchSafe(onError = onError, dispatcher = Dispatchers.Main) {
                        // Suspends until the photo is written. A capture error goes to onError, and
                        // onImageFile is then never called.
                        val file = cameraController.takePicture(executor = context.executor)
                        // The box is read after the capture resumes, so it is the latest detection
                        // at save time, not at the moment of the press.
                        onImageFile(file, boundingBox)
                    }
                },
            )
        }
    }
}

@Composable
fun CameraPreview(
    modifier: Modifier = Modifier,
    scaleType: PreviewView.ScaleType = PreviewView.ScaleType.FILL_CENTER,
    cameraController: LifecycleCameraController,
    lifecycleOwner: LifecycleOwner,
    onBoundingBoxDetected: (Rect) -> Unit,
) {
    // Only the options built in the first composition reach the detector, because getClient runs
    // once inside remember.
    val options = ObjectDetectorOptions.Builder()
        .setDetectorMode(ObjectDetectorOptions.STREAM_MODE)
        .build()

    val objectDetector = remember { ObjectDetection.getClient(options) }
    // Closes the detector when this composable leaves composition, keyed to the same remembered
    // instance.
    DisposableEffect(objectDetector) { onDispose { objectDetector.close() } }

    AndroidView(
        modifier = modifier,
        factory = { context ->
            val view = createPreviewView(context, scaleType)
            Preview.Builder().build().also { preview ->
                preview.setSurfaceProvider(view.surfaceProvider)
            }

            cameraController.setImageAnalysisAnalyzer(
                ContextCompat.getMainExecutor(context),
                createMlAnalyzer(objectDetector, context, view, onBoundingBoxDetected),
            )
            cameraController.bindToLifecycle(lifecycleOwner)
            view.controller = cameraController
            view
        },
    )
}

@Composable
fun ShutterButton(modifier: Modifier, onClick: () -> Unit) {
    val action = getMallColors().action
    FloatingActionButton(
        onClick = { onClick() },
        modifier = modifier,
        backgroundColor = action,
    ) {
        Icon(
            painter = painterResource(id = R.drawable.ic_camera),
            tint = MaterialTheme.colors.background.copy(alpha = 0.5f),
            contentDescription = "Capture",
        )
    }
}

private fun createMlAnalyzer(
    objectDetector: ObjectDetector,
    context: Context,
    view: PreviewView,
    onBoundingBoxDetected: (Rect) -> Unit,
) = MlKitAnalyzer(
    listOf(objectDetector),
    CameraController.COORDINATE_SYSTEM_VIEW_REFERENCED,
    ContextCompat.getMainExecutor(context),
) { result: MlKitAnalyzer.Result? ->
    val objects = result?.getValue(objectDetector)
    // A null result, a missing entry for this detector, or an empty list all take this branch.
    if (objects.isNullOrEmpty() || objects.firstOrNull() == null) {
        view.overlay.clear()
    } else {
        // Only the first detected object is highlighted and reported, and any others are ignored.
        val rect = objects[0].boundingBox
        val color = context.getColor(R.color.state)
        val receiptHighlightDrawable = ReceiptHighlightDrawable(rect, color)
        // Reports the box as the drawable exposes it, so the captured box matches what is drawn.
        onBoundingBoxDetected(receiptHighlightDrawable.boundingBox)
        // Clearing first keeps at most one highlight on the overlay per frame.
        view.overlay.clear()
        view.overlay.add(receiptHighlightDrawable)
    }
}

/**
 * MATCH_PARENT lets the preview fill whatever size the AndroidView modifier gives it.
 */
private fun createPreviewView(context: Context, type: PreviewView.ScaleType) = PreviewView(context).apply {
    scaleType = type
    layoutParams =
        ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
        )
}

/**
 * Turns CameraX's callback-based capture into a suspend call that returns the written file or
 * throws the capture error.
 */
suspend fun CameraController.takePicture(
    executor: Executor,
): File {
    // File creation touches the disk, so it runs on the IO dispatcher. On failure the error is
    // logged and thrown, like a capture error.
    val photoFile = withContext(Dispatchers.IO) {
        try {
            // The suffix has no leading dot, so names come out like image123jpg in the default
            // temp directory.
            File.createTempFile("image", "jpg")
        } catch (e: Throwable) {
            Timber.e(e, "Failed to create temporary file")
            throw e
        }
    }

    val outputFileOptions = ImageCapture.OutputFileOptions.Builder(photoFile).build()

    // suspendCoroutine does not react to cancellation, so a started capture runs until one of the
    // callbacks fires.
    return suspendCoroutine { continuation ->
        takePicture(
            outputFileOptions,
            executor,
            object : ImageCapture.OnImageSavedCallback {
                // The callbacks run on the given executor, and each resumes the continuation
                // exactly once.
                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                    continuation.resume(photoFile)
                }

                override fun onError(ex: ImageCaptureException) {
                    Timber.e(ex, "Image capture failed")
                    continuation.resumeWithException(ex)
                }
            },
        )
    }
}

/**
 * The main-thread executor, so capture callbacks resume on the main thread.
 */
val Context.executor: Executor
    get() = ContextCompat.getMainExecutor(this)
