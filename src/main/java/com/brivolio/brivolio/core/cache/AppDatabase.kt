/*
 * Declares the Room database type, whose three abstract accessors each return one DAO for owned
 * vehicles, my-cars or lifestyle data.
 */
package com.brivolio.brivolio.core.cache

import androidx.room.RoomDatabase

import com.brivolio.brivolio.features.explore.lifestyle.cache.LifestyleDao
import com.brivolio.brivolio.features.main.cache.OwnedVehicleDao
import com.brivolio.brivolio.features.mycars.ownedCars.cache.MyCarsDao

abstract class  AppDatabase : RoomDatabase() {
    abstract fun ownedVehicleDao(): OwnedVehicleDao

    abstract fun myCarsDao(): MyCarsDao

    abstract fun lifestyleDao(): LifestyleDao
}
