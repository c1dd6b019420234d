/*
 * Caches owned vehicles in a Room table: it inserts or replaces whole rows, clears the table, and
 * loads one vehicle by id. Each vehicle maps to fourteen columns, and two of them hold dates. The
 * sale date goes through PhxDateConverter and the unlock time through DateTimeConverter, each
 * turned into a string column. The same converter instances parse those strings back when a row is
 * read, so both directions must agree on the text format. Inserts and deletes run at once in their
 * own transactions, while the lookup is deferred until its Maybe is subscribed and yields nothing
 * when no row matches.
 */
package com.brivolio.brivolio.features.main.cache;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.brivolio.brivolio.core.utilities.PhxDate;
import com.brivolio.brivolio.features.filters.subFilters.cache.DateTimeConverter;
import com.brivolio.brivolio.features.filters.subFilters.cache.PhxDateConverter;
import com.brivolio.brivolio.features.mycars.ownedCars.model.OwnedVehicle;

import io.reactivex.Maybe;

import java.util.concurrent.Callable;

import org.joda.time.DateTime;

@SuppressWarnings("unchecked")
public final class OwnedVehicleDao_Impl implements OwnedVehicleDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfOwnedVehicle;

  private final PhxDateConverter __phxDateConverter = new PhxDateConverter();

  private final DateTimeConverter __dateTimeConverter = new DateTimeConverter();

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public OwnedVehicleDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOwnedVehicle = new EntityInsertionAdapter<OwnedVehicle>(__db) {
      @Override
      public String createQuery() {
        // The fourteen columns in this order set bind positions 1 to 14 below; a row that clashes
        // on a unique key replaces the stored row instead of failing.
        return "INSERT OR REPLACE INTO `OwnedVehicle`(`purchaseId`,`stockNumber`,`vin`,`year`,`make`,`model`,`trim`,`packages`,`saleDate`,`exteriorImage`,`vehicleId`,`vehicleUnlockDateTime`,`isLockedByDifferentCustomer`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OwnedVehicle value) {
        // Purchase id and stock number are bound as numbers with no null branch, unlike the
        // nullable fields that follow.
        stmt.bindLong(1, value.getPurchaseId());
        stmt.bindLong(2, value.getStockNumber());
        if (value.getVin() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getVin());
        }
        // Year is nullable: null binds SQL NULL, and any other value is bound as a long.
        if (value.getYear() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getYear());
        }
        if (value.getMake() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMake());
        }
        if (value.getModel() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getModel());
        }
        if (value.getTrim() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTrim());
        }
        if (value.getPackages() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPackages());
        }
        final String _tmp;
        // The sale date is converted to a string column, and a null result from the converter is
        // stored as SQL NULL.
        _tmp = __phxDateConverter.fromOwnedVehicle(value.getSaleDate());
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp);
        }
        if (value.getExteriorImage() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getExteriorImage());
        }
        if (value.getVehicleId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getVehicleId());
        }
        final String _tmp_1;
        // The unlock time is likewise turned into a string by DateTimeConverter before it is
        // bound.
        _tmp_1 = __dateTimeConverter.fromDateTime(value.getVehicleUnlockDateTime());
        if (_tmp_1 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_1);
        }
        final int _tmp_2;
        // SQLite has no boolean type, so the lock flag is stored as 1 or 0.
        _tmp_2 = value.isLockedByDifferentCustomer() ? 1 : 0;
        stmt.bindLong(13, _tmp_2);
        if (value.getId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ownedvehicle";
        return _query;
      }
    };
  }

  @Override
  public void insertOwnedVehicle(final OwnedVehicle... ownedVehicle) {
    // All given vehicles go into one transaction: if any insert throws, endTransaction runs
    // without the success mark and none of them are kept.
    __db.beginTransaction();
    try {
      __insertionAdapterOfOwnedVehicle.insert(ownedVehicle);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing in finally hands the shared statement back even when the delete throws, so the
      // next deleteAll can acquire it.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Maybe<OwnedVehicle> loadOwnedVehicle(final String id) {
    final String _sql = "SELECT * FROM ownedvehicle where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds SQL NULL, and id = NULL matches no row, so such a lookup always completes
    // empty.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // The id is bound now, but the query runs only on subscription; returning null makes the Maybe
    // complete without emitting.
    return Maybe.fromCallable(new Callable<OwnedVehicle>() {
      @Override
      public OwnedVehicle call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column indexes are found by name, so a schema without one of these columns raises an
          // exception instead of reading the wrong field.
          final int _cursorIndexOfPurchaseId = _cursor.getColumnIndexOrThrow("purchaseId");
          final int _cursorIndexOfStockNumber = _cursor.getColumnIndexOrThrow("stockNumber");
          final int _cursorIndexOfVin = _cursor.getColumnIndexOrThrow("vin");
          final int _cursorIndexOfYear = _cursor.getColumnIndexOrThrow("year");
          final int _cursorIndexOfMake = _cursor.getColumnIndexOrThrow("make");
          final int _cursorIndexOfModel = _cursor.getColumnIndexOrThrow("model");
          final int _cursorIndexOfTrim = _cursor.getColumnIndexOrThrow("trim");
          final int _cursorIndexOfPackages = _cursor.getColumnIndexOrThrow("packages");
          final int _cursorIndexOfSaleDate = _cursor.getColumnIndexOrThrow("saleDate");
          final int _cursorIndexOfExteriorImage = _cursor.getColumnIndexOrThrow("exteriorImage");
          final int _cursorIndexOfVehicleId = _cursor.getColumnIndexOrThrow("vehicleId");
          final int _cursorIndexOfVehicleUnlockDateTime = _cursor.getColumnIndexOrThrow("vehicleUnlockDateTime");
          final int _cursorIndexOfIsLockedByDifferentCustomer = _cursor.getColumnIndexOrThrow("isLockedByDifferentCustomer");
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final OwnedVehicle _result;
          // Only the first matching row is turned into a vehicle; any further rows are ignored.
          if(_cursor.moveToFirst()) {
            final long _tmpPurchaseId;
            // Purchase id and stock number are read without a null check, matching how they are
            // always bound as numbers.
            _tmpPurchaseId = _cursor.getLong(_cursorIndexOfPurchaseId);
            final int _tmpStockNumber;
            _tmpStockNumber = _cursor.getInt(_cursorIndexOfStockNumber);
            final String _tmpVin;
            _tmpVin = _cursor.getString(_cursorIndexOfVin);
            final Integer _tmpYear;
            // Year is checked for NULL first, so a stored NULL comes back as null rather than
            // being read as a number.
            if (_cursor.isNull(_cursorIndexOfYear)) {
              _tmpYear = null;
            } else {
              _tmpYear = _cursor.getInt(_cursorIndexOfYear);
            }
            final String _tmpMake;
            _tmpMake = _cursor.getString(_cursorIndexOfMake);
            final String _tmpModel;
            _tmpModel = _cursor.getString(_cursorIndexOfModel);
            final String _tmpTrim;
            _tmpTrim = _cursor.getString(_cursorIndexOfTrim);
            final String _tmpPackages;
            _tmpPackages = _cursor.getString(_cursorIndexOfPackages);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfSaleDate);
            final PhxDate _tmpSaleDate;
            // The stored string is parsed back into a PhxDate by the same converter used on
            // insert.
            _tmpSaleDate = __phxDateConverter.toOwnedVehicle(_tmp);
            final String _tmpExteriorImage;
            _tmpExteriorImage = _cursor.getString(_cursorIndexOfExteriorImage);
            final String _tmpVehicleId;
            _tmpVehicleId = _cursor.getString(_cursorIndexOfVehicleId);
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfVehicleUnlockDateTime);
            final DateTime _tmpVehicleUnlockDateTime;
            // The unlock time string is parsed back into a DateTime by the same DateTimeConverter
            // used on insert.
            _tmpVehicleUnlockDateTime = __dateTimeConverter.toDateTime(_tmp_1);
            final boolean _tmpIsLockedByDifferentCustomer;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsLockedByDifferentCustomer);
            // A stored 1 reads back as true and 0 as false; any nonzero value counts as true.
            _tmpIsLockedByDifferentCustomer = _tmp_2 != 0;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            // All fourteen values go to the constructor in column order, so the vehicle is built
            // in one call with no setters.
            _result = new OwnedVehicle(_tmpPurchaseId,_tmpStockNumber,_tmpVin,_tmpYear,_tmpMake,_tmpModel,_tmpTrim,_tmpPackages,_tmpSaleDate,_tmpExteriorImage,_tmpVehicleId,_tmpVehicleUnlockDateTime,_tmpIsLockedByDifferentCustomer,_tmpId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The bound query is freed only when this callable is garbage collected, so each new
        // subscription to the Maybe can run it again.
        _statement.release();
      }
    });
  }
}
