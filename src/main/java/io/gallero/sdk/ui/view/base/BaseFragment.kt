package io.gallero.sdk.ui.view.base

import androidx.fragment.app.Fragment
import io.gallero.sdk.ui.di.HasComponent

abstract class BaseFragment : Fragment() {
    // The hosting activity is expected to provide the SDK UI component.
    @Suppress("UNCHECKED_CAST")
    protected fun <C> getSDKUIComponent(componentType: Class<C>): C {
        // Erasure leaves the generic cast unchecked, so componentType.cast performs the real
        // check.
        return componentType.cast((activity as HasComponent<C>).component)
    }
}
