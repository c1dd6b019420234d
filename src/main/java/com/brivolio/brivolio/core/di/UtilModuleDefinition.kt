/*
 * Binds the MiscUtilities object under three separate interface types, so callers can ask for just
 * the web-page, email or resource handler they need, while all three lookups return the same
 * object and nothing new is constructed.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.utilities.EmailHandlerInterface
import com.brivolio.brivolio.core.utilities.MiscUtilities
import com.brivolio.brivolio.core.utilities.ResourceHandlerInterface
import com.brivolio.brivolio.core.utilities.WebPageHandlerInterface
import org.koin.core.module.Module

internal object UtilModuleDefinition : Function1<Module, Unit> {
    override fun invoke(module: Module) {
        module.apply {
            // The MiscUtilities singleton serves each handler interface.
            single<WebPageHandlerInterface> {
                MiscUtilities
            }

            single<EmailHandlerInterface> {
                MiscUtilities
            }

            single<ResourceHandlerInterface> {
                MiscUtilities
            }
        }
    }
}
