/*
 * Builds a SplitTestsBucketSwitchViewModel for Koin by taking SplitTestsCacheInterface from the
 * calling scope, so a registered definition for that interface is the only thing creation needs.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.cache.SplitTestsCacheInterface
import com.brivolio.brivolio.features.splitTestBucketSwitch.SplitTestsBucketSwitchViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SplitTestsBucketSwitchViewModelFactory : Function2<Scope, DefinitionParameters, SplitTestsBucketSwitchViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SplitTestsBucketSwitchViewModel = SplitTestsBucketSwitchViewModel(
        scope.get<SplitTestsCacheInterface>()
    )
}
