/*
 * Builds its Dagger component in onCreate from the SDK UI component, a new IdCardScanningSession
 * and a NavigatorModule for this fragment, then injects the base class fields before onCreateView
 * needs them.
 */
package io.gallero.sdk.ui.view.idcard

import android.os.Bundle
import io.gallero.sdk.ui.di.components.DaggerIdCardCameraComponent
import io.gallero.sdk.ui.di.components.IdCardCameraComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.di.modules.IdCardModule
import io.gallero.sdk.ui.di.modules.NavigatorModule

class IdCardCameraFragment : BaseIdCardCameraFragment() {

    private lateinit var idCardCameraComponent: IdCardCameraComponent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        idCardCameraComponent = DaggerIdCardCameraComponent.builder()
                .sDKUIComponent(getSDKUIComponent(SDKUIComponent::class.java))
                .idCardModule(IdCardModule(IdCardScanningSession()))
                .navigatorModule(NavigatorModule(this)).build()

        idCardCameraComponent.inject(this)
    }
}
