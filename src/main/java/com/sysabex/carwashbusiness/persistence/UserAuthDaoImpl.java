/*
 * Persists UserAuth rows in the UserAuth table through the Room database given to the constructor.
 * insert writes one record with INSERT OR REPLACE inside a transaction, and deleteAll clears the
 * table with a reused statement. loadAll returns a Flowable that reads all fifteen columns, fills
 * a new UserAuth for each row through setters, and runs again when the UserAuth table changes. The
 * insertion adapter and the delete statement are built once in the constructor, and every later
 * call shares them.
 */
package com.sysabex.carwashbusiness.persistence;

import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.RxRoom;
import android.database.Cursor;

import io.reactivex.Flowable;

import com.sysabex.carwashbusiness.model.UserAuth;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class UserAuthDaoImpl implements UserAuthDao {

  private final android.arch.persistence.room.RoomDatabase __db;

  private final android.arch.persistence.room.EntityInsertionAdapter<UserAuth> __insertionAdapterOfUserAuth;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public UserAuthDaoImpl(android.arch.persistence.room.RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserAuth = new android.arch.persistence.room.EntityInsertionAdapter<UserAuth>(__db) {
      @Override
      public String createQuery() {
        // A conflicting key replaces the stored row rather than failing, so saving the same record
        // twice leaves one row. The fifteen columns here fix the positions that bind fills.
        return "INSERT OR REPLACE INTO `UserAuth`(`id`,`contactPhone`,`idcard`,`sms`,`idcardPositive`,`idcardOpposite`,`picture`,`realName`,`status`,`userId`,`createTime`,`checkInfo`,`alterTime`,`type`,`authType`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserAuth value) {
        // Positions run from 1 for id to 15 for authType. Each String field is checked and becomes
        // SQL NULL when missing; id, userId, createTime and alterTime are primitives and are bound
        // directly at 1, 10, 11 and 13.
        stmt.bindLong(1, value.getId());
        if (value.getContactPhone() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getContactPhone());
        }
        if (value.getIdcard() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIdcard());
        }
        if (value.getSms() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSms());
        }
        if (value.getIdcardPositive() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getIdcardPositive());
        }
        if (value.getIdcardOpposite() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getIdcardOpposite());
        }
        if (value.getPicture() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPicture());
        }
        if (value.getRealName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getRealName());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getStatus());
        }
        // userId and the two time values have no null branch, so a default value such as 0 is
        // stored as 0, not as NULL.
        stmt.bindLong(10, value.getUserId());
        stmt.bindLong(11, value.getCreateTime());
        if (value.getCheckInfo() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getCheckInfo());
        }
        stmt.bindLong(13, value.getAlterTime());
        if (value.getType() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getType());
        }
        if (value.getAuthType() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getAuthType());
        }
      }
    };
    // Clears every row; on an empty table it simply affects zero rows.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM UserAuth";
        return _query;
      }
    };
  }

  @Override
  public void insert(UserAuth user) {
    // Commits only when insert returns normally; an exception skips setTransactionSuccessful, so
    // endTransaction rolls back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserAuth.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // Acquired before the transaction and released in finally after endTransaction, so the shared
    // statement is returned even if the delete throws.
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
  public Flowable<List<UserAuth>> loadAll() {
    final String _sql = "SELECT * FROM UserAuth";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Observing the UserAuth table makes each insert or deleteAll through this DAO trigger a fresh
    // query and a new emitted list.
    return RxRoom.createFlowable(__db, new String[]{"UserAuth"}, new Callable<List<UserAuth>>() {
      @Override
      public List<UserAuth> call() throws Exception {
        // A new cursor per run, closed in finally, so each emission reads the table as it stands
        // at that moment.
        final Cursor _cursor = __db.query(_statement);
        try {
          // Indexes are resolved by name once per run; getColumnIndexOrThrow throws
          // IllegalArgumentException if the table lacks one of these columns.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfContactPhone = _cursor.getColumnIndexOrThrow("contactPhone");
          final int _cursorIndexOfIdcard = _cursor.getColumnIndexOrThrow("idcard");
          final int _cursorIndexOfSms = _cursor.getColumnIndexOrThrow("sms");
          final int _cursorIndexOfIdcardPositive = _cursor.getColumnIndexOrThrow("idcardPositive");
          final int _cursorIndexOfIdcardOpposite = _cursor.getColumnIndexOrThrow("idcardOpposite");
          final int _cursorIndexOfPicture = _cursor.getColumnIndexOrThrow("picture");
          final int _cursorIndexOfRealName = _cursor.getColumnIndexOrThrow("realName");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
          final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
          final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
          final int _cursorIndexOfCheckInfo = _cursor.getColumnIndexOrThrow("checkInfo");
          final int _cursorIndexOfAlterTime = _cursor.getColumnIndexOrThrow("alterTime");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfAuthType = _cursor.getColumnIndexOrThrow("authType");
          // Sized to the row count; an empty table produces an empty list, not null.
          final List<UserAuth> _result = new ArrayList<UserAuth>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final UserAuth _item;
            final int _tmpId;
            // Every column is read into a local first and assigned through setters afterwards, so
            // each setter must accept the value type read here, int, long or String.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpContactPhone;
            _tmpContactPhone = _cursor.getString(_cursorIndexOfContactPhone);
            final String _tmpIdcard;
            _tmpIdcard = _cursor.getString(_cursorIndexOfIdcard);
            final String _tmpSms;
            _tmpSms = _cursor.getString(_cursorIndexOfSms);
            final String _tmpIdcardPositive;
            _tmpIdcardPositive = _cursor.getString(_cursorIndexOfIdcardPositive);
            final String _tmpIdcardOpposite;
            _tmpIdcardOpposite = _cursor.getString(_cursorIndexOfIdcardOpposite);
            final String _tmpPicture;
            _tmpPicture = _cursor.getString(_cursorIndexOfPicture);
            final String _tmpRealName;
            _tmpRealName = _cursor.getString(_cursorIndexOfRealName);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            final String _tmpCheckInfo;
            _tmpCheckInfo = _cursor.getString(_cursorIndexOfCheckInfo);
            final long _tmpAlterTime;
            _tmpAlterTime = _cursor.getLong(_cursorIndexOfAlterTime);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpAuthType;
            _tmpAuthType = _cursor.getString(_cursorIndexOfAuthType);
            _item = new UserAuth();
            _item.setId(_tmpId);
            _item.setContactPhone(_tmpContactPhone);
            _item.setIdcard(_tmpIdcard);
            _item.setSms(_tmpSms);
            _item.setIdcardPositive(_tmpIdcardPositive);
            _item.setIdcardOpposite(_tmpIdcardOpposite);
            _item.setPicture(_tmpPicture);
            _item.setRealName(_tmpRealName);
            _item.setStatus(_tmpStatus);
            _item.setUserId(_tmpUserId);
            _item.setCreateTime(_tmpCreateTime);
            _item.setCheckInfo(_tmpCheckInfo);
            _item.setAlterTime(_tmpAlterTime);
            _item.setType(_tmpType);
            _item.setAuthType(_tmpAuthType);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Hands the pooled query object back only when the garbage collector finalizes this
        // callable, not when a subscription ends.
        _statement.release();
      }
    });
  }
}
