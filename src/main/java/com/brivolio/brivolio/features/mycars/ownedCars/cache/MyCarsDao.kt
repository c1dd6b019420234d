/*
 * Room DAO for the cached MyCarsModel table. deleteAll clears it, and inserts replace rows whose
 * key conflicts.
 */
package com.brivolio.brivolio.features.mycars.ownedCars.cache

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy.REPLACE
import androidx.room.Query

import com.brivolio.brivolio.features.mycars.ownedCars.model.MyCarsModel

import io.reactivex.Maybe

@Dao
interface MyCarsDao {

    @Query("delete from ${MyCarsModel.tableName}")
    fun deleteAll()

    @Insert(onConflict = REPLACE)
    fun insertMyCarsModel(vararg myCarsSummary: MyCarsModel)

    /**
     * Reads one row by id, defaulting to "defaultMyCarsModel". The Maybe completes empty when no
     * row matches.
     */
    @Query("select * from ${MyCarsModel.tableName} where id = :primaryKey")
    fun loadMyCars(primaryKey: String = "defaultMyCarsModel"): Maybe<MyCarsModel>
}
