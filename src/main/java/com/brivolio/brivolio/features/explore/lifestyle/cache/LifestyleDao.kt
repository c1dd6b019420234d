/*
 * Room access for cached LifestyleSearchModel rows: write rows, read one row by id, or clear the
 * table.
 */
package com.brivolio.brivolio.features.explore.lifestyle.cache

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.brivolio.brivolio.features.explore.lifestyle.LifestyleSearchModel
import io.reactivex.Maybe

@Dao interface LifestyleDao{

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertLifestyles(vararg lifestyles: LifestyleSearchModel)

    /**
     * With no argument it reads the row keyed "defaultLifestyles". Maybe completes empty when that
     * row is absent.
     */
    @Query("SELECT * FROM LifestyleSearchModel WHERE id = :primaryKey") fun loadLifestyles(primaryKey: String = "defaultLifestyles"): Maybe<LifestyleSearchModel>

    @Query("DELETE FROM LifestyleSearchModel") fun deleteAll()
}
