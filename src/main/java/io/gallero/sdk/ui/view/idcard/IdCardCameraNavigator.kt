/*
 * Sends navigation events to the bound scanner activity. Each node pairs a test on the event with
 * an action that gets the activity and the event. Four string events cancel scanning, cancel for
 * an invalid licence, open the app's settings or request camera permission. An
 * IdCardScanningResult object finishes the scan with that result. The fragment binds and unbinds
 * this navigator in its onStart and onStop.
 */
package io.gallero.sdk.ui.view.idcard

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import io.gallero.sdk.ui.utils.navigator.NodeNavigator
import io.gallero.sdk.ui.utils.navigator.Nodes
import io.gallero.sdk.ui.view.idcard.entity.IdCardScanningResult

class IdCardCameraNavigator : NodeNavigator<BaseIdCardScannerActivity>(
        listOf(
                cancelSnapping(),
                cancelSnappingLicenseInvalid(),
                activateCameraPermission(),
                requestCameraPermission(),
                idcardScanned()
        )
) {
    companion object {

        private fun cancelSnapping(): NodeNavigator.NavigationNode<BaseIdCardScannerActivity> =
                Nodes.actionNode(Nodes.anyOf(listOf("NAVIGATE_CANCEL_SNAPPING"))) { activity, _ ->
                    activity.onCancelScanning()
                }

        /**
         * Ends the activity with RESULT_LICENSE_INVALID instead of RESULT_CANCELED.
         */
        private fun cancelSnappingLicenseInvalid(): NodeNavigator.NavigationNode<BaseIdCardScannerActivity> =
                Nodes.actionNode(Nodes.anyOf(listOf("NAVIGATE_CANCEL_LICENSE_INVALID"))) { activity, _ ->
                    activity.onCancelScanninLicenseInvalid()
                }

        private fun activateCameraPermission(): NodeNavigator.NavigationNode<BaseIdCardScannerActivity> =
                Nodes.actionNode(Nodes.anyOf(listOf("NAVIGATE_CAMERA_PERMISSION_SETTINGS"))) { activity, _ ->
                    // the permission can then only be granted in the app's system settings
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts(BaseIdCardScannerActivity.PACKAGE_SCHEME, activity.packageName, null))
                    activity.startActivity(intent)
                }

        private fun requestCameraPermission(): NodeNavigator.NavigationNode<BaseIdCardScannerActivity> =
                Nodes.actionNode(Nodes.anyOf(listOf("NAVIGATE_REQUEST_CAMERA_PERMISSION"))) { activity, _ ->
                    activity.requestCameraPermission()
                }

        // a scanning result sent as event finishes the scanner with that result
        private fun idcardScanned(): NodeNavigator.NavigationNode<BaseIdCardScannerActivity> =
                Nodes.actionNode({ it is IdCardScanningResult }) { activity, event ->
                    activity.finishWithResult(event as IdCardScanningResult)
                }
    }
}
