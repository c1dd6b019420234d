/*
 * Ties a Koin scope's lifetime to lifecycle owners: each holder registers its owner under the
 * scope id on create and removes it on destroy, closing the scope when none remain.
 */
package com.brivolio.brivolio.core.dataHolder

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import org.koin.core.KoinComponent
import org.koin.core.scope.Scope

class ScopeHolder(
    val lifecycleOwner: LifecycleOwner,
    val scope: Scope
) : LifecycleObserver, KoinComponent {

    companion object{
        val scopedLifecycleOwners = mutableMapOf<String, MutableList<LifecycleOwner>>()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        if(scopedLifecycleOwners[scope.id] == null)
            scopedLifecycleOwners[scope.id] = mutableListOf()
        scopedLifecycleOwners[scope.id]?.add(lifecycleOwner)
    }

    @Synchronized
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Assumes onCreate registered this scope id, else !! throws; with two owners, only the
        // second destroy closes the scope.
        val ownerList = scopedLifecycleOwners[scope.id]!!
        ownerList.remove(lifecycleOwner)
        if(ownerList.isEmpty()) {
            scopedLifecycleOwners.remove(scope.id)
            scope.close()
        }

    }

}
