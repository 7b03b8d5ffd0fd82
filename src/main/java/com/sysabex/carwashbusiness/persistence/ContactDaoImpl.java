/*
 * Persists Contact rows in the Contacts table through a Room database. insert writes or replaces
 * one row, deleteAll clears the table, and loadAll emits the whole table as a list. Writes run
 * inside a transaction that commits only if the statement completes, and the shared delete
 * statement is acquired before its transaction and released after it. The Flowable re-queries when
 * Contacts changes and builds each Contact through its five-argument constructor.
 */
package com.sysabex.carwashbusiness.persistence;

import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.RxRoom;
import android.database.Cursor;

import io.reactivex.Flowable;

import com.sysabex.carwashbusiness.model.Contact;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ContactDaoImpl implements ContactDao {

  private final android.arch.persistence.room.RoomDatabase __db;

  private final android.arch.persistence.room.EntityInsertionAdapter<Contact> __insertionAdapterOfContact;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ContactDaoImpl(android.arch.persistence.room.RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfContact = new android.arch.persistence.room.EntityInsertionAdapter<Contact>(__db) {
      @Override
      public String createQuery() {
        // The descrition column name must stay exactly as written, since loadAll looks it up by
        // the same name; the column order sets bind positions 1 to 5.
        return "INSERT OR REPLACE INTO `Contacts`(`id`,`type`,`content`,`descrition`,`createTime`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Contact value) {
        stmt.bindLong(1, value.getId());
        if (value.getType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getType());
        }
        if (value.getContent() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getContent());
        }
        if (value.getDescrition() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDescrition());
        }
        // createTime is a boxed Long here, so a missing time is stored as NULL, and longValue is
        // called only after the null check.
        if (value.getCreateTime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getCreateTime().longValue());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Contacts";
        return _query;
      }
    };
  }

  @Override
  public void insert(Contact user) {
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls the
    // insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfContact.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The finally block releases the shared statement even when the delete fails, so the next
    // deleteAll can reuse it.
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
  public Flowable<List<Contact>> loadAll() {
    final String _sql = "SELECT * FROM Contacts";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Registers Contacts as the observed table, so an insert or deleteAll through this DAO makes
    // the Flowable emit a new list.
    return RxRoom.createFlowable(__db, new String[]{"Contacts"}, new Callable<List<Contact>>() {
      @Override
      public List<Contact> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
          final int _cursorIndexOfDescrition = _cursor.getColumnIndexOrThrow("descrition");
          final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
          final List<Contact> _result = new ArrayList<Contact>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Contact _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpContent;
            _tmpContent = _cursor.getString(_cursorIndexOfContent);
            final String _tmpDescrition;
            _tmpDescrition = _cursor.getString(_cursorIndexOfDescrition);
            final Long _tmpCreateTime;
            // Only createTime is checked with isNull, because it maps to a nullable Long and
            // getLong returns a primitive that cannot carry null; a row stored with NULL there
            // yields a Contact whose createTime is null rather than a number.
            if (_cursor.isNull(_cursorIndexOfCreateTime)) {
              _tmpCreateTime = null;
            } else {
              _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            }
            // Values are gathered first and passed in column order id, type, content, descrition,
            // createTime, so this argument order must follow Contact's constructor.
            _item = new Contact(_tmpId,_tmpType,_tmpContent,_tmpDescrition,_tmpCreateTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
