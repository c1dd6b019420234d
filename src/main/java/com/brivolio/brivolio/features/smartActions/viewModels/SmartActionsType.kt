/*
 * Identifies which saved preference filter set to read: makes and models, price or mileage.
 */
package com.brivolio.brivolio.features.smartActions.viewModels

enum class SmartActionsType {
    MakesAndModels, Price, Mileage
}
