/*
 * Stores and reads MyCarsModel rows in a Room-backed SQLite table. Inserts replace any row that
 * conflicts on a unique key, a shared DELETE statement clears the table, and a lookup by id
 * returns a Maybe that runs its query only when subscribed. The list of car summaries is kept in
 * one text column, written and read through the same converter instance. The string the converter
 * writes must therefore be one its toObject can parse back. Both write paths run inside a database
 * transaction.
 */
package com.brivolio.brivolio.features.mycars.ownedCars.cache;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.brivolio.brivolio.features.filters.subFilters.cache.MyCarsSummaryListConverter;
import com.brivolio.brivolio.features.mycars.ownedCars.model.MyCarSummary;
import com.brivolio.brivolio.features.mycars.ownedCars.model.MyCarsModel;

import io.reactivex.Maybe;

import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MyCarsDao_Impl implements MyCarsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfMyCarsModel;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // One converter instance serves both the insert binding and the load path, so the stored text
  // format and the parsed format stay paired.
  private final MyCarsSummaryListConverter __myCarsSummaryListConverter = new MyCarsSummaryListConverter();

  public MyCarsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMyCarsModel = new EntityInsertionAdapter<MyCarsModel>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind indexes 1 to 6 used below. OR REPLACE deletes a row
        // that conflicts on a unique key before inserting the new one.
        return "INSERT OR REPLACE INTO `MyCarsModel`(`data`,`id`,`errorCode`,`hasError`,`message`,`httpStatusCode`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MyCarsModel value) {
        final String _tmp;
        // If the converter returns null, column 1 is bound to SQL NULL instead of a string.
        _tmp = __myCarsSummaryListConverter.fromObject(value.getData());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId());
        }
        if (value.getErrorCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getErrorCode());
        }
        final int _tmp_1;
        // SQLite has no boolean type, so true is stored as 1 and false as 0. The load path reads
        // any nonzero value as true.
        _tmp_1 = value.getHasError() ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
        if (value.getMessage() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMessage());
        }
        if (value.getHttpStatusCode() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getHttpStatusCode());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With no WHERE clause, this removes every row in the table.
        final String _query = "DELETE FROM mycarsmodel";
        return _query;
      }
    };
  }

  @Override
  public void insertMyCarsModel(final MyCarsModel... myCarsModel) {
    // The transaction makes a multi-entity varargs insert all-or-nothing. If one bind or insert
    // throws, setTransactionSuccessful is skipped and endTransaction rolls the whole batch back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfMyCarsModel.insert(myCarsModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction and released in the finally block, so it
    // returns for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Maybe<MyCarsModel> loadMyCars(final String id) {
    final String _sql = "SELECT * FROM mycarsmodel where id = ?";
    // The argument count 1 matches the single placeholder. The query is built and bound now but
    // only executed when the Maybe is subscribed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, and in SQL "id = NULL" matches no row, so the Maybe completes empty.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    return Maybe.fromCallable(new Callable<MyCarsModel>() {
      @Override
      public MyCarsModel call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          // getColumnIndexOrThrow throws if the table lacks one of these columns, which fails the
          // Maybe with an error.
          final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfErrorCode = _cursor.getColumnIndexOrThrow("errorCode");
          final int _cursorIndexOfHasError = _cursor.getColumnIndexOrThrow("hasError");
          final int _cursorIndexOfMessage = _cursor.getColumnIndexOrThrow("message");
          final int _cursorIndexOfHttpStatusCode = _cursor.getColumnIndexOrThrow("httpStatusCode");
          final MyCarsModel _result;
          // Only the first matching row is read. When there is none, null is returned, which
          // Maybe.fromCallable turns into an empty completion.
          if (_cursor.moveToFirst()) {
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfData);
            final List<MyCarSummary> _tmpData;
            _tmpData = __myCarsSummaryListConverter.toObject(_tmp);
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            // Data and id go through the constructor; the other four columns are applied
            // afterwards with setters.
            _result = new MyCarsModel(_tmpData,_tmpId);
            final String _tmpErrorCode;
            _tmpErrorCode = _cursor.getString(_cursorIndexOfErrorCode);
            _result.setErrorCode(_tmpErrorCode);
            final boolean _tmpHasError;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfHasError);
            _tmpHasError = _tmp_1 != 0;
            _result.setHasError(_tmpHasError);
            final String _tmpMessage;
            _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            _result.setMessage(_tmpMessage);
            final String _tmpHttpStatusCode;
            _tmpHttpStatusCode = _cursor.getString(_cursorIndexOfHttpStatusCode);
            _result.setHttpStatusCode(_tmpHttpStatusCode);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed in finally, so it is freed even if the converter throws while
          // parsing.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The bound statement is released only when this callable is finalized. Every subscription
        // before then reruns the same bound query.
        _statement.release();
      }
    });
  }
}
