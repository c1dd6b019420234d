/*
 * Caches lifestyle search results in a Room table and reads one back by id. The constructor builds
 * two reusable statements on the shared database: an insertion adapter that binds each model's six
 * fields into an INSERT OR REPLACE, and a shared DELETE. The data list becomes a single string
 * column through the converter on the way in, and the same converter instance parses it back on
 * the way out. Inserts and deletes run at once inside their own transactions, while the lookup
 * waits until its Maybe is subscribed.
 */
package com.brivolio.brivolio.features.explore.lifestyle.cache;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.brivolio.brivolio.features.explore.lifestyle.LifestyleSearch;
import com.brivolio.brivolio.features.explore.lifestyle.LifestyleSearchModel;

import io.reactivex.Maybe;

import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class LifestyleDao_Impl implements LifestyleDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfLifestyleSearchModel;

  private final LifestyleConverter __lifestyleConverter = new LifestyleConverter();

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public LifestyleDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLifestyleSearchModel = new EntityInsertionAdapter<LifestyleSearchModel>(__db) {
      @Override
      public String createQuery() {
        // The column order here sets bind positions 1 to 6 below; a row that clashes on a unique
        // key replaces the stored row instead of failing.
        return "INSERT OR REPLACE INTO `LifestyleSearchModel`(`data`,`id`,`errorCode`,`hasError`,`message`,`httpStatusCode`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LifestyleSearchModel value) {
        final String _tmp;
        // The list is stored as one string, and a null from the converter is written as SQL NULL.
        _tmp = __lifestyleConverter.fromLifestyle(value.getData());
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
        // SQLite has no boolean type, so the flag is stored as 1 or 0 and read back as true when
        // nonzero.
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
        final String _query = "DELETE FROM lifestylesearchmodel";
        return _query;
      }
    };
  }

  @Override
  public void insertLifestyles(final LifestyleSearchModel... lifestyle) {
    // All given models go into one transaction: if any insert throws, endTransaction runs without
    // the success mark and none of them are kept.
    __db.beginTransaction();
    try {
      __insertionAdapterOfLifestyleSearchModel.insert(lifestyle);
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
      // Releasing in finally hands the shared statement back even when the delete throws, so later
      // calls can acquire it again.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Maybe<LifestyleSearchModel> loadLifestyles(final String id) {
    final String _sql = "SELECT * FROM lifestylesearchmodel where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds SQL NULL, and id = NULL matches no row, so that lookup always comes back
    // empty.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // The id is bound now, but the query runs only when the Maybe is subscribed; a null result
    // makes the Maybe complete without a value.
    return Maybe.fromCallable(new Callable<LifestyleSearchModel>() {
      @Override
      public LifestyleSearchModel call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          // Indexes are looked up by name, so a missing column raises an exception instead of
          // reading the wrong field.
          final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfErrorCode = _cursor.getColumnIndexOrThrow("errorCode");
          final int _cursorIndexOfHasError = _cursor.getColumnIndexOrThrow("hasError");
          final int _cursorIndexOfMessage = _cursor.getColumnIndexOrThrow("message");
          final int _cursorIndexOfHttpStatusCode = _cursor.getColumnIndexOrThrow("httpStatusCode");
          final LifestyleSearchModel _result;
          // Only the first matching row is used; any further rows are ignored.
          if(_cursor.moveToFirst()) {
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfData);
            final List<LifestyleSearch> _tmpData;
            _tmpData = __lifestyleConverter.toLifestyle(_tmp);
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            // Data and id go through the constructor, and the other four fields through setters.
            _result = new LifestyleSearchModel(_tmpData,_tmpId);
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
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The bound query is freed only when this callable is collected, so each new subscription
        // can run it again.
        _statement.release();
      }
    });
  }
}
