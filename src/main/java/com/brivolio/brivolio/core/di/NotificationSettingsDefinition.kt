/*
 * Registers the NotificationSetttings object with Koin.
 */
package com.brivolio.brivolio.core.di

import com.brivolio.brivolio.core.notificationServices.NotificationSetttings
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object NotificationSettingsDefinition : Function2<Scope, DefinitionParameters, NotificationSetttings> {
    /**
     * The name refers to an object declaration, so every resolution returns the same single
     * instance; scope and parameters are ignored.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): NotificationSetttings = NotificationSetttings
}
