/*
 * Declares the Koin dependency graph. The view-model module creates the screens' view models on
 * request. The repository module keeps one instance each of the remote data source, the three
 * holders around it and the repository.
 */
package com.dalnotec.qr.scanning.app

import app.core.data.common.remote.datasource.RemoteDataSource
import com.dalnotec.qr.scanning.vm.FeedbackViewModelSI
import com.dalnotec.qr.scanning.vm.MainViewModelSI
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module
import remote.data.source.main.repository.MainRepository
import remote.datasource.FeedbackRemoteDataSourceHolder
import remote.datasource.RemoteDataSourceHolder
import remote.datasource.SplashRemoteDataSourceHolder

val viewModelModule = module {
    viewModel { MainViewModelSI(get()) }
    viewModel { FeedbackViewModelSI() }
}

val repositoryModule = module {
    single { RemoteDataSource() }
    // Koin resolves get() by type, so every holder is built on the one RemoteDataSource singleton.
    // MainRepository receives this RemoteDataSourceHolder.
    single { RemoteDataSourceHolder(get()) }
    single { FeedbackRemoteDataSourceHolder(get()) }
    single { SplashRemoteDataSourceHolder(get()) }
    single { MainRepository(get()) }
}

/**
 * The modules MyApplicationSI hands to startKoin.
 */
val appModules: List<Module> = listOf(viewModelModule, repositoryModule)
