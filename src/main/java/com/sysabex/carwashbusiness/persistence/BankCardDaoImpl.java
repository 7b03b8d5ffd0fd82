/*
 * Stores, deletes and reads BankCard rows in the BankCards table through the Room database passed
 * to the constructor. The constructor builds one insertion adapter and two shared delete
 * statements, and later calls reuse them. Each write method opens a transaction, runs its
 * statement, marks success and then ends the transaction. loadAll instead returns a Flowable that
 * queries every row, copies each cursor row into a new BankCard through its setters, and runs
 * again when the BankCards table changes. The fourteen columns written by the insert and the
 * fourteen read back must stay the same set, or a card will not round-trip.
 */
package com.sysabex.carwashbusiness.persistence;

import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.RxRoom;
import android.database.Cursor;

import io.reactivex.Flowable;

import com.sysabex.carwashbusiness.model.BankCard;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class BankCardDaoImpl implements BankCardDao {

  /**
   * Database that owns every statement below; all writes run in its transactions and loadAll
   * queries through it.
   */
  private final android.arch.persistence.room.RoomDatabase __db;

  /**
   * Compiles the insert statement once and binds a BankCard's fields into it on each insert call.
   */
  private final android.arch.persistence.room.EntityInsertionAdapter<BankCard> __insertionAdapterOfBankCard;

  /**
   * Reused compiled statement; acquire and release must be paired, as deleteAll does in its
   * finally block.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Shared statement with one placeholder, filled with the id on each deleteById call and then
   * released for reuse.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public BankCardDaoImpl(android.arch.persistence.room.RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBankCard = new android.arch.persistence.room.EntityInsertionAdapter<BankCard>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a card whose key conflicts with a stored row replace that row instead
        // of failing. The column order here fixes the placeholder positions that bind uses.
        return "INSERT OR REPLACE INTO `BankCards`(`bankAccountId`,`bankAccountRealName`,`bankAccount`,`bankLogo`,`createTime`,`createPerson`,`openingBank`,`bankName`,`bankBin`,`bankBackground`,`bankBackgroundColor`,`bankCode`,`bankPhone`,`carType`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BankCard value) {
        stmt.bindLong(1, value.getBankAccountId());
        if (value.getBankAccountRealName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBankAccountRealName());
        }
        if (value.getBankAccount() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBankAccount());
        }
        if (value.getBankLogo() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBankLogo());
        }
        stmt.bindLong(5, value.getCreateTime());
        if (value.getCreatePerson() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCreatePerson());
        }
        if (value.getOpeningBank() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getOpeningBank());
        }
        if (value.getBankName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getBankName());
        }
        if (value.getBankBin() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getBankBin());
        }
        if (value.getBankBackground() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getBankBackground());
        }
        if (value.getBankBackgroundColor() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getBankBackgroundColor());
        }
        if (value.getBankCode() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getBankCode());
        }
        if (value.getBankPhone() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getBankPhone());
        }
        if (value.getCarType() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getCarType());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row goes; on an empty table it affects zero rows and raises no
        // error.
        final String _query = "DELETE FROM BankCards";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The single placeholder takes the id in deleteById; an id that matches no row deletes
        // nothing and does not fail.
        final String _query = "DELETE FROM BankCards where bankAccountId = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(BankCard user) {
    // If an exception skips setTransactionSuccessful, endTransaction rolls the insert back and the
    // table stays unchanged.
    __db.beginTransaction();
    try {
      __insertionAdapterOfBankCard.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction begins and released in finally after it
    // ends, so it goes back for reuse even when the delete throws.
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
  public void deleteById(int id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    __db.beginTransaction();
    // Positions are 1-based; deleteById(7) widens 7 to a long and binds it to the only
    // placeholder, removing the card whose bankAccountId is 7.
    int _argIndex = 1;
    try {
      _stmt.bindLong(_argIndex, (long) id);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public Flowable<List<BankCard>> loadAll() {
    final String _sql = "SELECT * FROM BankCards";
    // Zero bind arguments because the SQL has no placeholders; the query object comes from Room's
    // pool and is handed back in finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table-name array tells Room which table's changes re-run this callable and push a fresh
    // list to subscribers.
    return RxRoom.createFlowable(__db, new String[]{"BankCards"}, new Callable<List<BankCard>>() {
      @Override
      public List<BankCard> call() throws Exception {
        // Each run opens a new cursor and closes it in finally, so each emission reflects the
        // table at the moment of that run.
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column indexes are looked up by name once per run rather than once per row;
          // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing from the
          // result.
          final int _cursorIndexOfBankAccountId = _cursor.getColumnIndexOrThrow("bankAccountId");
          final int _cursorIndexOfBankAccountRealName = _cursor.getColumnIndexOrThrow("bankAccountRealName");
          final int _cursorIndexOfBankAccount = _cursor.getColumnIndexOrThrow("bankAccount");
          final int _cursorIndexOfBankLogo = _cursor.getColumnIndexOrThrow("bankLogo");
          final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
          final int _cursorIndexOfCreatePerson = _cursor.getColumnIndexOrThrow("createPerson");
          final int _cursorIndexOfOpeningBank = _cursor.getColumnIndexOrThrow("openingBank");
          final int _cursorIndexOfBankName = _cursor.getColumnIndexOrThrow("bankName");
          final int _cursorIndexOfBankBin = _cursor.getColumnIndexOrThrow("bankBin");
          final int _cursorIndexOfBankBackground = _cursor.getColumnIndexOrThrow("bankBackground");
          final int _cursorIndexOfBankBackgroundColor = _cursor.getColumnIndexOrThrow("bankBackgroundColor");
          final int _cursorIndexOfBankCode = _cursor.getColumnIndexOrThrow("bankCode");
          final int _cursorIndexOfBankPhone = _cursor.getColumnIndexOrThrow("bankPhone");
          final int _cursorIndexOfCarType = _cursor.getColumnIndexOrThrow("carType");
          // Sized to the row count up front; an empty table yields an empty list, not null.
          final List<BankCard> _result = new ArrayList<BankCard>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final BankCard _item;
            _item = new BankCard();
            final int _tmpBankAccountId;
            // Primitive columns such as the id and createTime are read into int and long values
            // with no null check, unlike the String columns, which pass through as read.
            _tmpBankAccountId = _cursor.getInt(_cursorIndexOfBankAccountId);
            _item.setBankAccountId(_tmpBankAccountId);
            final String _tmpBankAccountRealName;
            _tmpBankAccountRealName = _cursor.getString(_cursorIndexOfBankAccountRealName);
            _item.setBankAccountRealName(_tmpBankAccountRealName);
            final String _tmpBankAccount;
            _tmpBankAccount = _cursor.getString(_cursorIndexOfBankAccount);
            _item.setBankAccount(_tmpBankAccount);
            final String _tmpBankLogo;
            _tmpBankLogo = _cursor.getString(_cursorIndexOfBankLogo);
            _item.setBankLogo(_tmpBankLogo);
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            _item.setCreateTime(_tmpCreateTime);
            final String _tmpCreatePerson;
            _tmpCreatePerson = _cursor.getString(_cursorIndexOfCreatePerson);
            _item.setCreatePerson(_tmpCreatePerson);
            final String _tmpOpeningBank;
            _tmpOpeningBank = _cursor.getString(_cursorIndexOfOpeningBank);
            _item.setOpeningBank(_tmpOpeningBank);
            final String _tmpBankName;
            _tmpBankName = _cursor.getString(_cursorIndexOfBankName);
            _item.setBankName(_tmpBankName);
            final String _tmpBankBin;
            _tmpBankBin = _cursor.getString(_cursorIndexOfBankBin);
            _item.setBankBin(_tmpBankBin);
            final String _tmpBankBackground;
            _tmpBankBackground = _cursor.getString(_cursorIndexOfBankBackground);
            _item.setBankBackground(_tmpBankBackground);
            final String _tmpBankBackgroundColor;
            _tmpBankBackgroundColor = _cursor.getString(_cursorIndexOfBankBackgroundColor);
            _item.setBankBackgroundColor(_tmpBankBackgroundColor);
            final String _tmpBankCode;
            _tmpBankCode = _cursor.getString(_cursorIndexOfBankCode);
            _item.setBankCode(_tmpBankCode);
            final String _tmpBankPhone;
            _tmpBankPhone = _cursor.getString(_cursorIndexOfBankPhone);
            _item.setBankPhone(_tmpBankPhone);
            final String _tmpCarType;
            _tmpCarType = _cursor.getString(_cursorIndexOfCarType);
            _item.setCarType(_tmpCarType);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query object only when the garbage collector finalizes this callable,
        // not when a subscriber cancels.
        _statement.release();
      }
    });
  }
}
