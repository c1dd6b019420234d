package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.cache.ScanInterface
import com.brivolio.brivolio.features.gallero.GalleroInfoInterface
import com.brivolio.brivolio.features.gallero.service.ScanRepoInterface
import com.brivolio.brivolio.features.gallero.viewmodel.ScanViewModel
import org.koin.dsl.ScopeSet

// Declaration of ScanViewModel
val ScanViewModelDeclaration: ScopeSet.() -> Unit = {
    scoped { ScanViewModel(get<ScanRepoInterface>(), get<ScanInterface>(), get<GalleroInfoInterface>()) }
}
