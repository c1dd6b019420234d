/*
 * Declares the SDK UI's root Dagger graph. It takes bindings from SdkComponent and RXModule and
 * re-exports them as provision methods, so that dependent components such as NfcPassportComponent
 * can inject them, because Dagger lets a dependent component see only what is exposed this way.
 * Bindings scoped with SDKUISingleton live once per instance of this component.
 */
package io.gallero.sdk.ui.di.components

import android.app.Application
import android.content.Context
import dagger.Component
import io.reactivex.Scheduler
import io.gallero.multipleobjectsscanner.MultipleObjectsDetector
import io.gallero.sdk.blob.BlobManager
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.docprocessing.PageProcessor
import io.gallero.sdk.hicscanner.HealthInsuranceCardScanner
import io.gallero.sdk.idcardscanner.IdCardScanner
import io.gallero.sdk.injection.SdkComponent
import io.gallero.sdk.mrzscanner.MRZScanner
import io.gallero.sdk.nfcscanner.passport.PassportNfcScanner
import io.gallero.sdk.persistance.IdCardFileStorage
import io.gallero.sdk.persistance.NfcPassportFileStorage
import io.gallero.sdk.persistence.BarcodeFileStorage
import io.gallero.sdk.persistence.DraftPagesRepository
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.persistence.PageStorage
import io.gallero.sdk.persistence.PageStorageSettings
import io.gallero.sdk.persistence.cleanup.Cleaner
import io.gallero.sdk.process.ImageProcessor
import io.gallero.sdk.ui.di.BackgroundTaskScheduler
import io.gallero.sdk.ui.di.SDKUISingleton
import io.gallero.sdk.ui.di.UiScheduler
import io.gallero.sdk.ui.di.modules.RXModule

@SDKUISingleton
@Component(dependencies = [SdkComponent::class], modules = [RXModule::class])
interface SDKUIComponent {
    fun provideApplication(): Application
    fun provideContext(): Context
    fun blobManager(): BlobManager

    /**
     * Both Scheduler methods return the same type, so these qualifiers are what tell Dagger and
     * dependent components which binding is which; a plain unqualified Scheduler matches neither.
     */
    @BackgroundTaskScheduler
    fun provideBackgroundTaskScheduler(): Scheduler
    @UiScheduler
    fun provideUiScheduler(): Scheduler
    fun provideCleaner(): Cleaner

    /**
     * Removing any of these methods hides that type from every component that depends on this one,
     * even if SdkComponent still provides it.
     */
    fun pageStorage(): PageStorage
    fun pageStorageSettings(): PageStorageSettings
    fun pageFileStorage(): PageFileStorage
    fun draftPagesRepository(): DraftPagesRepository
    fun pageProcessor(): PageProcessor
    fun contourDetector(): ContourDetector
    fun imageProcessor(): ImageProcessor
    fun barcodeFileStorage(): BarcodeFileStorage
    fun idCardScanner(): IdCardScanner
    fun idCardFileStorage(): IdCardFileStorage
    fun passportNfcScanner(): PassportNfcScanner
    fun nfcPassportFileStorage(): NfcPassportFileStorage
    fun mrzScanner(): MRZScanner
    fun ehicScanner(): HealthInsuranceCardScanner
    fun multipleObjectsDetector(): MultipleObjectsDetector
}
