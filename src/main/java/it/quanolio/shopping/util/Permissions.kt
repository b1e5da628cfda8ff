/*
 * Asks for a list of runtime permissions in order, requesting each one not yet granted and calling
 * back once none is left. startRequestingPermissions fills a queue. requestNext drops the granted
 * permissions at its head, then either shows the rationale dialog before launching the request or
 * launches it directly. The result callback removes the head and moves on after a grant. A denial
 * ends the walk, and the permanently denied dialog appears when Android no longer offers a
 * rationale.
 */
package it.quanolio.shopping.util

import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

sealed class Permission {
    data class Rationale(val title: String, val message: String)

    /**
     * A permission the screen needs; the rationale is shown when Android says one is due, the
     * permanently denied one when the user refused it for good.
     */
    data class Required(
        val permission: String,
        val rationale: Rationale,
        val permanentlyDeniedRationale: Rationale,
    ) : Permission()
}

/**
 * Asks for the required permissions one after another and calls onAllGranted once all are granted.
 */
class PermissionsDelegate(
    private val activity: AppCompatActivity,
    caller: ActivityResultCaller,
    private val onAllGranted: () -> Unit,
) {
    /**
     * Permissions still to ask about. Its head is always the one whose request is in flight, and
     * the result callback relies on this when it removes it.
     */
    private val pending = ArrayDeque<Permission.Required>()

    /**
     * The launcher is registered while the delegate is constructed. The activity result API
     * therefore requires the delegate to be created before the caller is started.
     */
    private val launcher = caller.registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        val permission = pending.removeFirst()
        if (granted) {
            requestNext()
        } else if (!activity.shouldShowRequestPermissionRationale(permission.permission)) {
            // No rationale after a refusal means the user chose not to be asked again. This dialog
            // only explains, and the walk stops here without calling onAllGranted.
            showRationale(permission.permanentlyDeniedRationale) {}
        }
    }

    fun startRequestingPermissions(permissions: List<Permission.Required>) {
        // Clearing first makes a second call start over instead of appending. An empty list
        // reaches onAllGranted at once.
        pending.clear()
        pending.addAll(permissions)
        requestNext()
    }

    private fun requestNext() {
        // For example, if camera is already granted and location is not, camera is dropped here
        // and location becomes the next request.
        while (pending.isNotEmpty() && isGranted(pending.first())) pending.removeFirst()
        val next = pending.firstOrNull() ?: return onAllGranted()
        // When a rationale is due, the request waits until the dialog's OK button is tapped.
        if (activity.shouldShowRequestPermissionRationale(next.permission)) {
            showRationale(next.rationale) { launcher.launch(next.permission) }
        } else {
            launcher.launch(next.permission)
        }
    }

    private fun isGranted(permission: Permission.Required) =
        ContextCompat.checkSelfPermission(activity, permission.permission) == PackageManager.PERMISSION_GRANTED

    private fun showRationale(rationale: Permission.Rationale, onOk: () -> Unit) {
        AlertDialog.Builder(activity)
            .setTitle(rationale.title)
            .setMessage(rationale.message)
            .setPositiveButton(android.R.string.ok) { _, _ -> onOk() }
            .show()
    }
}
