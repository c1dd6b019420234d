package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.cache.KiqInterface
import com.brivolio.brivolio.core.cache.RedToGreenInfoInterface
import com.brivolio.brivolio.features.expressCheckout.EXCOInfoInterface
import com.brivolio.brivolio.features.expressCheckout.kiq.service.KiqRepoInterface
import com.brivolio.brivolio.features.expressCheckout.kiq.viewModel.KIQViewModel
import org.koin.dsl.ScopeSet

// Declaration of KIQViewModel
val KiqViewModelDeclaration: ScopeSet.() -> Unit = {
    scoped { KIQViewModel(get<KiqRepoInterface>(), get<KiqInterface>(),get<EXCOInfoInterface>(), get<RedToGreenInfoInterface>()) }
}
