/*
 * Provides the Room-backed SQLite database for four cached tables. It builds the open helper,
 * whose delegate creates, drops and checks those tables, and registers the same tables with an
 * invalidation tracker. It can empty every table on request, and it hands out one lazily built
 * instance of each DAO. RoomDatabase calls createOpenHelper and createInvalidationTracker during
 * its own setup. When the database opens, the delegate's onOpen stores it and starts the tracker
 * before any registered callback sees it, and each DAO is given this object so its queries run
 * through the same helper.
 */
package com.brivolio.brivolio.core.cache;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.brivolio.brivolio.features.explore.lifestyle.cache.LifestyleDao;
import com.brivolio.brivolio.features.explore.lifestyle.cache.LifestyleDao_Impl;
import com.brivolio.brivolio.features.main.cache.OwnedVehicleDao;
import com.brivolio.brivolio.features.main.cache.OwnedVehicleDao_Impl;
import com.brivolio.brivolio.features.mycars.ownedCars.cache.MyCarsDao;
import com.brivolio.brivolio.features.mycars.ownedCars.cache.MyCarsDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Each DAO field starts null and is written once, under the lock in its getter; volatile lets
     * the unlocked read in the getter see an instance another thread has fully constructed.
     */
    private volatile LifestyleDao _lifestyleDao;
    private volatile MyCarsDao _myCarsDao;
    private volatile OwnedVehicleDao _ownedVehicleDao;

    /**
     * Wraps a Room delegate in a RoomOpenHelper and passes it as the callback to the configured
     * helper factory, so table creation, schema checks and open hooks run when the underlying
     * database is created or opened. The 16 given to the delegate is the schema version.
     * RoomOpenHelper checks the two strings after the delegate against the hash stored in
     * room_master_table.
     */
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        RoomOpenHelper openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(16) {
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Three of the tables, including this one, key rows on a TEXT id, so only one row
                // per id can exist; SearchFilters instead gets an AUTOINCREMENT integer key.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `LifestyleSearchModel` (`data` TEXT NOT NULL, `id` TEXT NOT NULL, `errorCode` TEXT, `hasError` INTEGER NOT NULL, `message` TEXT, `httpStatusCode` TEXT, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `OwnedVehicle` (`purchaseId` INTEGER NOT NULL, `stockNumber` INTEGER NOT NULL, `vin` TEXT, `year` INTEGER, `make` TEXT, `model` TEXT, `trim` TEXT, `packages` TEXT, `saleDate` TEXT, `exteriorImage` TEXT, `vehicleId` TEXT NOT NULL, `vehicleUnlockDateTime` TEXT, `isLockedByDifferentCustomer` INTEGER NOT NULL, `id` TEXT NOT NULL, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `MyCarsModel` (`data` TEXT NOT NULL, `id` TEXT NOT NULL, `errorCode` TEXT, `hasError` INTEGER NOT NULL, `message` TEXT, `httpStatusCode` TEXT, PRIMARY KEY(`id`))");
                // Every filter column here is nullable, so a row can hold any subset of filters.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `SearchFilters` (`makes` TEXT, `features` TEXT, `fuelTypes` TEXT, `bodyStyles` TEXT, `driveTypes` TEXT, `transmissions` TEXT, `exteriorColors` TEXT, `cylinderCounts` TEXT, `interiorColors` TEXT, `mpg` TEXT, `year` TEXT, `price` TEXT, `finance` TEXT, `mileage` TEXT, `isFreeDelivery` INTEGER, `keywords` TEXT, `tagIds` TEXT, `searchFiltersPrimaryId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                // The master table keeps a single row with id 42, and INSERT OR REPLACE overwrites
                // the stored hash instead of adding rows; later opens read this row to detect a
                // stored schema that does not match this code.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"9c0cb6c6ce2320aca37f24b864223843\")");
            }

            // Drops only the four entity tables and leaves room_master_table in place;
            // createAllTables then rebuilds them and rewrites the master row.
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `LifestyleSearchModel`");
                _db.execSQL("DROP TABLE IF EXISTS `OwnedVehicle`");
                _db.execSQL("DROP TABLE IF EXISTS `MyCarsModel`");
                _db.execSQL("DROP TABLE IF EXISTS `SearchFilters`");
            }

            // Runs only for a newly created database, after createAllTables, and forwards the call
            // to each registered RoomDatabase.Callback in list order; a null list means no
            // callbacks were registered.
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int _size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
                    }
                }
            }

            public void onOpen(SupportSQLiteDatabase _db) {
                // The connection is stored and change tracking is set up before the user callbacks
                // run, so a callback that queries through this database finds both already in
                // place.
                AppDatabase_Impl.this.mDatabase = _db;
                AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int _size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
                    }
                }
            }

            // Builds the expected TableInfo for each table and compares it with what
            // TableInfo.read finds on disk after a migration. The first mismatch throws with both
            // descriptions, naming the failing table. A change to any entity needs matching edits
            // in createAllTables, here, the version and the hash.
            protected void validateMigration(SupportSQLiteDatabase _db) {
                HashMap _columns = new HashMap(6);
                // Column arguments are name, SQL type, not-null flag and primary-key position,
                // where 0 means not in the key and 1 means the first key column. The foreign-key
                // and index sets are empty for every table.
                _columns.put("data", new TableInfo.Column("data", "TEXT", true, 0));
                _columns.put("id", new TableInfo.Column("id", "TEXT", true, 1));
                _columns.put("errorCode", new TableInfo.Column("errorCode", "TEXT", false, 0));
                _columns.put("hasError", new TableInfo.Column("hasError", "INTEGER", true, 0));
                _columns.put("message", new TableInfo.Column("message", "TEXT", false, 0));
                _columns.put("httpStatusCode", new TableInfo.Column("httpStatusCode", "TEXT", false, 0));
                TableInfo _infoLifestyleSearchModel = new TableInfo("LifestyleSearchModel", _columns, new HashSet(0), new HashSet(0));
                TableInfo _existingLifestyleSearchModel = TableInfo.read(_db, "LifestyleSearchModel");
                if (!_infoLifestyleSearchModel.equals(_existingLifestyleSearchModel)) {
                    throw new IllegalStateException("Migration didn't properly handle LifestyleSearchModel(com.brivolio.brivolio.features.explore.lifestyle.LifestyleSearchModel).\n Expected:\n" + _infoLifestyleSearchModel + "\n" + " Found:\n" + _existingLifestyleSearchModel);
                }
                // The capacity of 14 matches the 14 columns. The not-null flags mirror the NOT
                // NULL clauses in createAllTables: purchaseId, stockNumber, vehicleId,
                // isLockedByDifferentCustomer and the id key.
                _columns = new HashMap(14);
                _columns.put("purchaseId", new TableInfo.Column("purchaseId", "INTEGER", true, 0));
                _columns.put("stockNumber", new TableInfo.Column("stockNumber", "INTEGER", true, 0));
                _columns.put("vin", new TableInfo.Column("vin", "TEXT", false, 0));
                _columns.put("year", new TableInfo.Column("year", "INTEGER", false, 0));
                _columns.put("make", new TableInfo.Column("make", "TEXT", false, 0));
                _columns.put("model", new TableInfo.Column("model", "TEXT", false, 0));
                _columns.put("trim", new TableInfo.Column("trim", "TEXT", false, 0));
                _columns.put("packages", new TableInfo.Column("packages", "TEXT", false, 0));
                _columns.put("saleDate", new TableInfo.Column("saleDate", "TEXT", false, 0));
                _columns.put("exteriorImage", new TableInfo.Column("exteriorImage", "TEXT", false, 0));
                _columns.put("vehicleId", new TableInfo.Column("vehicleId", "TEXT", true, 0));
                _columns.put("vehicleUnlockDateTime", new TableInfo.Column("vehicleUnlockDateTime", "TEXT", false, 0));
                _columns.put("isLockedByDifferentCustomer", new TableInfo.Column("isLockedByDifferentCustomer", "INTEGER", true, 0));
                _columns.put("id", new TableInfo.Column("id", "TEXT", true, 1));
                TableInfo _infoOwnedVehicle = new TableInfo("OwnedVehicle", _columns, new HashSet(0), new HashSet(0));
                TableInfo _existingOwnedVehicle = TableInfo.read(_db, "OwnedVehicle");
                if (!_infoOwnedVehicle.equals(_existingOwnedVehicle)) {
                    throw new IllegalStateException("Migration didn't properly handle OwnedVehicle(com.brivolio.brivolio.features.mycars.ownedCars.model.OwnedVehicle).\n Expected:\n" + _infoOwnedVehicle + "\n" + " Found:\n" + _existingOwnedVehicle);
                }
                // MyCarsModel has the same six-column layout as LifestyleSearchModel but is
                // checked separately under its own table name.
                _columns = new HashMap(6);
                _columns.put("data", new TableInfo.Column("data", "TEXT", true, 0));
                _columns.put("id", new TableInfo.Column("id", "TEXT", true, 1));
                _columns.put("errorCode", new TableInfo.Column("errorCode", "TEXT", false, 0));
                _columns.put("hasError", new TableInfo.Column("hasError", "INTEGER", true, 0));
                _columns.put("message", new TableInfo.Column("message", "TEXT", false, 0));
                _columns.put("httpStatusCode", new TableInfo.Column("httpStatusCode", "TEXT", false, 0));
                TableInfo _infoMyCarsModel = new TableInfo("MyCarsModel", _columns, new HashSet(0), new HashSet(0));
                TableInfo _existingMyCarsModel = TableInfo.read(_db, "MyCarsModel");
                if (!_infoMyCarsModel.equals(_existingMyCarsModel)) {
                    throw new IllegalStateException("Migration didn't properly handle MyCarsModel(com.brivolio.brivolio.features.mycars.ownedCars.model.MyCarsModel).\n Expected:\n" + _infoMyCarsModel + "\n" + " Found:\n" + _existingMyCarsModel);
                }
                // The capacity of 18 matches the columns: seventeen nullable filters plus the
                // integer key.
                _columns = new HashMap(18);
                _columns.put("makes", new TableInfo.Column("makes", "TEXT", false, 0));
                _columns.put("features", new TableInfo.Column("features", "TEXT", false, 0));
                _columns.put("fuelTypes", new TableInfo.Column("fuelTypes", "TEXT", false, 0));
                _columns.put("bodyStyles", new TableInfo.Column("bodyStyles", "TEXT", false, 0));
                _columns.put("driveTypes", new TableInfo.Column("driveTypes", "TEXT", false, 0));
                _columns.put("transmissions", new TableInfo.Column("transmissions", "TEXT", false, 0));
                _columns.put("exteriorColors", new TableInfo.Column("exteriorColors", "TEXT", false, 0));
                _columns.put("cylinderCounts", new TableInfo.Column("cylinderCounts", "TEXT", false, 0));
                _columns.put("interiorColors", new TableInfo.Column("interiorColors", "TEXT", false, 0));
                _columns.put("mpg", new TableInfo.Column("mpg", "TEXT", false, 0));
                _columns.put("year", new TableInfo.Column("year", "TEXT", false, 0));
                _columns.put("price", new TableInfo.Column("price", "TEXT", false, 0));
                _columns.put("finance", new TableInfo.Column("finance", "TEXT", false, 0));
                _columns.put("mileage", new TableInfo.Column("mileage", "TEXT", false, 0));
                _columns.put("isFreeDelivery", new TableInfo.Column("isFreeDelivery", "INTEGER", false, 0));
                _columns.put("keywords", new TableInfo.Column("keywords", "TEXT", false, 0));
                _columns.put("tagIds", new TableInfo.Column("tagIds", "TEXT", false, 0));
                _columns.put("searchFiltersPrimaryId", new TableInfo.Column("searchFiltersPrimaryId", "INTEGER", true, 1));
                TableInfo _infoSearchFilters = new TableInfo("SearchFilters", _columns, new HashSet(0), new HashSet(0));
                TableInfo _existingSearchFilters = TableInfo.read(_db, "SearchFilters");
                if (!_infoSearchFilters.equals(_existingSearchFilters)) {
                    throw new IllegalStateException("Migration didn't properly handle SearchFilters(com.brivolio.brivolio.features.filters.subFilters.models.SearchFilters).\n Expected:\n" + _infoSearchFilters + "\n" + " Found:\n" + _existingSearchFilters);
                }
            }
        }, "9c0cb6c6ce2320aca37f24b864223843", "1cef6a5838f6e3bc26497ca0ac0ff93a");
        // The name and context come from the configuration, and the factory chooses the concrete
        // SQLite helper; RoomOpenHelper receives that helper's lifecycle calls through this
        // callback.
        Context context = configuration.context;
        String name = configuration.name;
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(context).name(name).callback(openCallback).build());
    }

    /**
     * The tracker watches the same four tables the DAOs use; if a table were left out of this
     * list, its changes would not notify observers.
     */
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, "LifestyleSearchModel", "OwnedVehicle", "MyCarsModel", "SearchFilters");
    }

    /**
     * Empties all four tables in one transaction, so either every DELETE applies or none does.
     * assertNotMainThread rejects a call made on the main thread unless the database was
     * configured to allow it.
     */
    public void clearAllTables() {
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `LifestyleSearchModel`");
            _db.execSQL("DELETE FROM `OwnedVehicle`");
            _db.execSQL("DELETE FROM `MyCarsModel`");
            _db.execSQL("DELETE FROM `SearchFilters`");
            super.setTransactionSuccessful();
        } finally {
            // The finally block runs even if a DELETE throws. Ending the transaction rolls it back
            // if setTransactionSuccessful was not reached. The full WAL checkpoint pushes the
            // emptied pages into the main file, and its cursor is closed at once.
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses to VACUUM inside a transaction, so space is reclaimed only when no
            // outer transaction is still open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Double-checked lazy creation: the unlocked read serves the common case, and the second check
     * under the lock stops two threads that both saw null from building two instances.
     */
    public LifestyleDao lifestyleDao() {
        if (this._lifestyleDao != null) {
            return this._lifestyleDao;
        }
        synchronized (this) {
            if (this._lifestyleDao == null) {
                this._lifestyleDao = new LifestyleDao_Impl(this);
            }
            return this._lifestyleDao;
        }
    }

    /**
     * Same pattern as lifestyleDao, with this database as the shared lock.
     */
    public OwnedVehicleDao ownedVehicleDao() {
        if (this._ownedVehicleDao != null) {
            return this._ownedVehicleDao;
        }
        synchronized (this) {
            if (this._ownedVehicleDao == null) {
                this._ownedVehicleDao = new OwnedVehicleDao_Impl(this);
            }
            return this._ownedVehicleDao;
        }
    }

    /**
     * Same pattern again; every getter locks on this object, so creating one DAO briefly blocks
     * creation of the others.
     */
    public MyCarsDao myCarsDao() {
        if (this._myCarsDao != null) {
            return this._myCarsDao;
        }
        synchronized (this) {
            if (this._myCarsDao == null) {
                this._myCarsDao = new MyCarsDao_Impl(this);
            }
            return this._myCarsDao;
        }
    }
}
