/*
 * Exposes the navigator of the Navigable passed in, read once per fragment-scoped component.
 */
package io.gallero.sdk.ui.di.modules

import dagger.Module
import dagger.Provides
import io.gallero.sdk.ui.di.PerFragment
import io.gallero.sdk.ui.utils.navigator.Navigable
import io.gallero.sdk.ui.utils.navigator.Navigator

@Module
class NavigatorModule(
        val navigable: Navigable
) {
    @Provides @PerFragment
    fun providesNavigator(): Navigator = navigable.navigator
}
