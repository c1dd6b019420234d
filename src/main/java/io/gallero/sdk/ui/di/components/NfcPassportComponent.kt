/*
 * Dagger component for the NFC passport scanner fragment, scoped per fragment, that combines
 * navigation and MRZ bindings with those exported by SDKUIComponent.
 */
package io.gallero.sdk.ui.di.components

import dagger.Component
import io.gallero.sdk.ui.di.PerFragment
import io.gallero.sdk.ui.di.modules.MrzModule
import io.gallero.sdk.ui.di.modules.NavigatorModule
import io.gallero.sdk.ui.view.nfc.NfcPassportScannerFragment

@PerFragment
@Component(
    modules = [NavigatorModule::class, MrzModule::class],
    dependencies = [SDKUIComponent::class]
)
interface NfcPassportComponent {
    fun inject(nfcPassportFragment: NfcPassportScannerFragment)
}
