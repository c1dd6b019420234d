/*
 * Room access to cached OwnedVehicle rows: look up one row by id, insert or overwrite rows, or
 * clear the whole table.
 */
package com.brivolio.brivolio.features.main.cache

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.brivolio.brivolio.features.mycars.ownedCars.model.OwnedVehicle

import io.reactivex.Maybe

@Dao
interface OwnedVehicleDao {

    @Query(
        "SELECT * FROM OwnedVehicle " +
                "WHERE id = :primaryKey"
    )
    /**
     * Called with no argument, it looks up the row keyed "defaultOwnedVehicles".
     */
    fun loadOwnedVehicle(primaryKey: String = "defaultOwnedVehicles"): Maybe<OwnedVehicle?>

    /**
     * With REPLACE, a row whose id already exists is overwritten.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOwnedVehicle(vararg vehicle: OwnedVehicle)

    @Query("DELETE FROM OwnedVehicle")
    fun deleteAll()
}
