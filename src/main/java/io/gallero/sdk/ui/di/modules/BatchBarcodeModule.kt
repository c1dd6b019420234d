/*
 * Gives barcode batch screens a mapper built from a given class and the session passed in at
 * construction, both scoped per fragment.
 */
package io.gallero.sdk.ui.di.modules

import dagger.Module
import dagger.Provides
import io.gallero.sdk.barcode.entity.FormattedBarcodeDataMapper
import io.gallero.sdk.ui.di.PerFragment
import io.gallero.sdk.ui.view.barcode.BarcodeScanningSession

@Module
class BatchBarcodeModule(
    private val formattedBarcodeDataMapperClass: Class<out FormattedBarcodeDataMapper>
    = FormattedBarcodeDataMapper.DEFAULT::class.java,
    private val barcodeScanningSession: BarcodeScanningSession) {

    @Provides @PerFragment
    internal fun provideFormattedBarcodeDataMapper(): FormattedBarcodeDataMapper {
        // The class needs a no-argument constructor; reflection failures are thrown from the
        // provider.
        return formattedBarcodeDataMapperClass.getDeclaredConstructor().newInstance()
    }

    @Provides @PerFragment
    internal fun provideBarcodeScanningSession(): BarcodeScanningSession {
        return barcodeScanningSession
    }
}
