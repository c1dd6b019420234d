/*
 * Keeps a process-wide registry of view models keyed by string, next to a factory that builds view
 * models from the application. The map lives in the companion object, so entries outlive any
 * factory instance and stay until removed by key.
 */
package com.brivolio.brivolio.core.bases

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.brivolio.brivolio.ConsumerApplication

open class ViewModelFactoryBase @JvmOverloads constructor(consumerApplication: Application = ConsumerApplication.me) : ViewModelProvider.AndroidViewModelFactory(
    consumerApplication
) {

    companion object {
        private val hashMapViewModel = HashMap<String, ViewModel>()

        fun addViewModel(key: String, viewModel: ViewModel){
            hashMapViewModel[key] = viewModel
        }

        fun getSharedViewModel(key: String) : ViewModel?{
            return hashMapViewModel[key]
        }

        fun containsViewModel(key: String) : Boolean{
            return hashMapViewModel.containsKey(key)
        }

        fun removeViewModel(key: String){
            hashMapViewModel.remove(key)
        }
    }
}
