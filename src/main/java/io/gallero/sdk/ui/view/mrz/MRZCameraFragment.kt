/*
 * Builds this fragment's dependency graph in onCreate from the hosting activity's SDK UI
 * component, a navigator bound to this fragment and a fresh MrzScanningSession, then injects the
 * fragment. Each creation, including recreation, gets a new scanning session.
 */
package io.gallero.sdk.ui.view.mrz

import android.os.Bundle
import io.gallero.sdk.ui.di.components.DaggerMRZCameraComponent
import io.gallero.sdk.ui.di.components.MRZCameraComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.di.modules.MrzModule
import io.gallero.sdk.ui.di.modules.NavigatorModule

class MRZCameraFragment : BaseMRZCameraFragment() {

    private lateinit var mrzCameraComponent: MRZCameraComponent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mrzCameraComponent = DaggerMRZCameraComponent.builder()
            .sDKUIComponent(getSDKUIComponent(SDKUIComponent::class.java))
            .navigatorModule(NavigatorModule(this))
            .mrzModule(MrzModule(MrzScanningSession()))
            .build()

        mrzCameraComponent.inject(this)
    }

}
