/*
 * Supplies pre-built view models to the lifecycle provider: a caller registers an instance, then
 * the provider's create call for that class takes it out, so each creation needs its own
 * registration.
 */
package com.brivolio.brivolio.core.bases

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.brivolio.brivolio.ConsumerApplication

import org.koin.core.KoinComponent

class ViewModelFactoryNewBase @JvmOverloads constructor(consumerApplication: Application = ConsumerApplication.me) :
    ViewModelProvider.AndroidViewModelFactory(consumerApplication), KoinComponent {

    private val creators: MutableMap<Class<out ViewModel>, ViewModel> = mutableMapOf()

    // Hands out the registered instance once; it is dropped from the map on creation.
    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        return creators.remove(modelClass) as T
    }

    fun addViewModel(viewModel: ViewModel) {
        // Keyed by the runtime class, so adding a second instance of one class replaces the first.
        creators[viewModel.javaClass] = viewModel
    }

    fun clearAll() {
        creators.clear()
    }
}
