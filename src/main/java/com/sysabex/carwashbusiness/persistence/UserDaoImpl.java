/*
 * Maps the `User` table to `UserInfo` objects and back through Room, offering upsert, clear-all,
 * and three ways to read rows: a reactive `Flowable`, an observable `LiveData`, and a blocking
 * list. Writes go through a prebuilt insertion adapter and a shared delete statement, each run
 * inside a transaction on the same `RoomDatabase`. All reads use the same `SELECT * FROM User`
 * query and copy each row into a `UserInfo` by column name. The `userLabelList` column holds text
 * that one shared converter produces on write and parses back into `LabelStats` lists on read.
 */
package com.sysabex.carwashbusiness.persistence;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.RxRoom;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;
import android.support.annotation.NonNull;

import io.reactivex.Flowable;

import com.sysabex.carwashbusiness.model.LabelStats;
import com.sysabex.carwashbusiness.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Implements the DAO contract by hand against Room's runtime classes. Every column name, bind
 * index and constructor argument here must stay in step with the `User` table schema and with the
 * `UserInfo` constructor.
 */
public class UserDaoImpl implements UserInfoDao {
  /**
   * Database that every statement, query and transaction in this class runs against; it is also
   * the source of the invalidation tracker used by the reactive reads.
   */
  private final RoomDatabase __db;

  /**
   * Compiled once per DAO and reused by every `insert` call; it owns the INSERT SQL and the
   * mapping from `UserInfo` getters to bind positions.
   */
  private final android.arch.persistence.room.EntityInsertionAdapter<UserInfo> __insertionAdapterOfUserInfo;

  /**
   * Room pools the compiled statement inside this object, so each use must pair `acquire` with
   * `release`.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * The writer and all three readers share this one converter instance, so the string stored in
   * `userLabelList` is always produced and parsed by the same pair of methods (`toJson2` /
   * `fromJson2`).
   */
  private final LabelStatsConverter labelConverter=new LabelStatsConverter();

  /**
   * Builds both write statements up front so later calls only bind values and execute. The
   * anonymous subclasses capture `__db` and the `labelConverter` field.
   */
  public UserDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter calls `createQuery` to compile the SQL and `bind` to fill it for each entity it
    // inserts.
    this.__insertionAdapterOfUserInfo = new android.arch.persistence.room.EntityInsertionAdapter<UserInfo>(__db) {
              @Override
              public String createQuery() {
                // `OR REPLACE` makes this an upsert: a row that clashes with an existing key
                // replaces it instead of failing. The 25 placeholders follow the column list in
                // order, so `?` number 22 is `userLabelList` and number 25 is `authType`. Adding a
                // column means changing this string, `bind`, and every reader together.
                return "INSERT OR REPLACE INTO `User`(`userId`,`username`,`nickname`,`latitude`,`longitude`,`avatar`,`phone`,`email`,`status`,`money`,`point`,`createTime`,`acceptCount`,`availableAccept`,`availableMoney`,`availableDrawMoney`,`historyIncome`,`drawmoney`,`turnoverRate`,`totalScore`,`invitationCode`,`userLabelList`,`agentId`,`agentName`,`authType`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

          @Override
          public void bind(SupportSQLiteStatement stmt, UserInfo value) {
                // Bind positions are 1-based and follow the column list above. The user id, the
                // money/point/count fields, and `agentId` are bound without a null check, while
                // every reference-typed field is checked first.
                stmt.bindLong(1, value.getUserId());
                // String and boxed fields that are null are written as SQL NULL explicitly, since
                // the statement is reused and a position left unbound could keep a value from an
                // earlier row.
                if (value.getUsername() == null) {
                  stmt.bindNull(2);
                } else {
                  stmt.bindString(2, value.getUsername());
                }
                if (value.getNickname() == null) {
                  stmt.bindNull(3);
                } else {
                  stmt.bindString(3, value.getNickname());
                }
                // Latitude and longitude are boxed `Double`s, so an unknown position is stored as
                // NULL rather than 0.0. The readers check for NULL on these two columns to give
                // that null back.
                if (value.getLatitude() == null) {
                  stmt.bindNull(4);
                } else {
                  stmt.bindDouble(4, value.getLatitude());
                }
                if (value.getLongitude() == null) {
                  stmt.bindNull(5);
                } else {
                  stmt.bindDouble(5, value.getLongitude());
                }
                if (value.getAvatar() == null) {
                  stmt.bindNull(6);
                } else {
                  stmt.bindString(6, value.getAvatar());
                }
                if (value.getPhone() == null) {
                  stmt.bindNull(7);
                } else {
                  stmt.bindString(7, value.getPhone());
                }
                if (value.getEmail() == null) {
                  stmt.bindNull(8);
                } else {
                  stmt.bindString(8, value.getEmail());
                }
                if (value.getStatus() == null) {
                  stmt.bindNull(9);
                } else {
                  stmt.bindString(9, value.getStatus());
                }
                // From here to position 18 the money, point, time and count getters are bound
                // directly with `bindDouble` or `bindLong`, so none of these columns is ever
                // written as NULL.
                stmt.bindDouble(10, value.getMoney());
                stmt.bindLong(11, value.getPoint());
                stmt.bindLong(12, value.getCreateTime());
                stmt.bindLong(13, value.getAcceptCount());
                stmt.bindLong(14, value.getAvailableAccept());
                stmt.bindDouble(15, value.getAvailableMoney());
                stmt.bindDouble(16, value.getAvailableDrawMoney());
                stmt.bindDouble(17, value.getHistoryIncome());
                stmt.bindDouble(18, value.getDrawmoney());
                if (value.getTurnoverRate() == null) {
                  stmt.bindNull(19);
                } else {
                  stmt.bindString(19, value.getTurnoverRate());
                }
                if (value.getTotalScore() == null) {
                  stmt.bindNull(20);
                } else {
                  stmt.bindString(20, value.getTotalScore());
                }
                if (value.getInvitationCode() == null) {
                  stmt.bindNull(21);
                } else {
                  stmt.bindString(21, value.getInvitationCode());
                }
                // The label list is stored as one text column. Whatever string the converter
                // returns is bound at position 22, and a null from it becomes SQL NULL.
                String _tmp=labelConverter.toJson2(value.getUserLabelList());

                if (_tmp == null) {
                  stmt.bindNull(22);
                } else {
                  stmt.bindString(22, _tmp);
                }
                // `agentId` is bound as a plain number between two nullable string positions; it
                // is read back with `getInt`.
                stmt.bindLong(23, value.getAgentId());
                if (value.getAgentName() == null) {
                  stmt.bindNull(24);
                } else {
                  stmt.bindString(24, value.getAgentName());
                }
                if (value.getAuthType() == null) {
                  stmt.bindNull(25);
                } else {
                  stmt.bindString(25, value.getAuthType());
                }
              }
            };
    // Shared statement for `deleteAll`. It has no bind arguments, so one compiled copy can serve
    // every call once it is acquired.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM User";
        return _query;
      }
    };

  }

  /**
   * Upserts a single user inside its own transaction. If the adapter throws,
   * `setTransactionSuccessful` is skipped and `endTransaction` rolls the write back.
   */
  @Override
  public void insert(final UserInfo user) {
    // The transaction must begin before the adapter runs so the write and its commit happen as one
    // unit.
    this.__db.beginTransaction();
    try {
      __insertionAdapterOfUserInfo.insert(user);
      // Marks the transaction for commit; `endTransaction` in the finally block commits only if
      // this line was reached.
      this.__db.setTransactionSuccessful();
    } finally {
      // Runs on both success and failure, so the transaction is always closed and the database is
      // not left mid-transaction.
      this.__db.endTransaction();
    }
  }

  /**
   * Removes every row of `User` in one transaction. Observers of the table, such as the `Flowable`
   * and `LiveData` below, see it as a single change.
   */
  @Override
  public void deleteAll() {
    // Takes the shared compiled statement for this call. It must be handed back with `release` in
    // the finally block, or later calls cannot reuse it.
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAll.acquire();
    this.__db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
      // The release comes after `endTransaction` so the statement goes back to the pool whether
      // the delete succeeded or threw.
      this.__preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Returns a stream that emits the full list of users once on subscription and again whenever
   * Room reports the `User` table changed. Each emission runs the callable below, which re-queries
   * the table.
   */
  @Override
  public Flowable<List<UserInfo>> loadAll() {
    final String _sql = "SELECT * FROM User";
    // Zero bind arguments. The same query object is reused by every re-run of the callable, so it
    // cannot be released after the first query; `finalize` below releases it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table-name array tells Room which invalidations should re-run the query; only changes to
    // `User` trigger a new emission.
    return RxRoom.createFlowable(this.__db,new String[]{"User"},new Callable<List<UserInfo>>() {
      @Override
      public List<UserInfo> call() throws Exception {
        // Runs the shared query again on each emission. The finally block closes the cursor
        // whatever happens, so cursors do not build up across re-runs.
        final Cursor _cursor = __db.query(_statement);
        try {
          // Columns are looked up by name instead of position, so a `SELECT *` whose column order
          // differs from the INSERT list still maps correctly. A missing column throws
          // `IllegalArgumentException` instead of reading the wrong data.
          final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
          final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
          final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
          final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
          final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
          final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
          final int _cursorIndexOfPhone = _cursor.getColumnIndexOrThrow("phone");
          final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
          final int _cursorIndexOfMoney = _cursor.getColumnIndexOrThrow("money");
          final int _cursorIndexOfPoint = _cursor.getColumnIndexOrThrow("point");
          final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
          final int _cursorIndexOfAcceptCount = _cursor.getColumnIndexOrThrow("acceptCount");
          final int _cursorIndexOfAvailableAccept = _cursor.getColumnIndexOrThrow("availableAccept");
          final int _cursorIndexOfAvailableMoney = _cursor.getColumnIndexOrThrow("availableMoney");
          final int _cursorIndexOfAvailableDrawMoney = _cursor.getColumnIndexOrThrow("availableDrawMoney");
          final int _cursorIndexOfHistoryIncome = _cursor.getColumnIndexOrThrow("historyIncome");
          final int _cursorIndexOfDrawmoney = _cursor.getColumnIndexOrThrow("drawmoney");
          final int _cursorIndexOfTurnoverRate = _cursor.getColumnIndexOrThrow("turnoverRate");
          final int _cursorIndexOfTotalScore = _cursor.getColumnIndexOrThrow("totalScore");
          final int _cursorIndexOfInvitationCode = _cursor.getColumnIndexOrThrow("invitationCode");
          final int _cursorIndexOfUserLabelList=_cursor.getColumnIndexOrThrow("userLabelList");
          final int _cursorIndexOfAgentId=_cursor.getColumnIndexOrThrow("agentId");
          final int _cursorIndexOfAgentName=_cursor.getColumnIndexOrThrow("agentName");
          final int _cursorIndexOfAuthType=_cursor.getColumnIndexOrThrow("authType");
          // The list is sized from the row count up front. On an empty table the loop never runs
          // and an empty list, not null, is returned.
          final List<UserInfo> _result = new ArrayList<UserInfo>(_cursor.getCount());
          // `moveToNext` starts before the first row, so one call per pass visits every row
          // exactly once and stops after the last.
          while(_cursor.moveToNext()) {
            final UserInfo _item;
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            final String _tmpUsername;
            _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
            final String _tmpNickname;
            _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
            final Double _tmpLatitude;
            // `getDouble` has no way to report SQL NULL, so the column is tested first and a NULL
            // becomes a null `Double`, matching how the writer stores an absent coordinate.
            if (_cursor.isNull(_cursorIndexOfLatitude)) {
              _tmpLatitude = null;
            } else {
              _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            }
            final Double _tmpLongitude;
            if (_cursor.isNull(_cursorIndexOfLongitude)) {
              _tmpLongitude = null;
            } else {
              _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            }
            final String _tmpAvatar;
            _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
            final String _tmpPhone;
            _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
            final String _tmpEmail;
            _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            final double _tmpMoney;
            _tmpMoney = _cursor.getDouble(_cursorIndexOfMoney);
            final long _tmpPoint;
            _tmpPoint = _cursor.getLong(_cursorIndexOfPoint);
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            final long _tmpAcceptCount;
            _tmpAcceptCount = _cursor.getLong(_cursorIndexOfAcceptCount);
            final long _tmpAvailableAccept;
            _tmpAvailableAccept = _cursor.getLong(_cursorIndexOfAvailableAccept);
            final double _tmpAvailableMoney;
            _tmpAvailableMoney = _cursor.getDouble(_cursorIndexOfAvailableMoney);
            final double _tmpAvailableDrawMoney;
            _tmpAvailableDrawMoney = _cursor.getDouble(_cursorIndexOfAvailableDrawMoney);
            final double _tmpHistoryIncome;
            _tmpHistoryIncome = _cursor.getDouble(_cursorIndexOfHistoryIncome);
            final double _tmpDrawmoney;
            _tmpDrawmoney = _cursor.getDouble(_cursorIndexOfDrawmoney);
            final String _tmpTurnoverRate;
            _tmpTurnoverRate = _cursor.getString(_cursorIndexOfTurnoverRate);
            final String _tmpTotalScore;
            _tmpTotalScore = _cursor.getString(_cursorIndexOfTotalScore);
            final String _tmpInvitationCode;
            _tmpInvitationCode = _cursor.getString(_cursorIndexOfInvitationCode);
            // Reads back the text the writer stored at position 22 and turns it into a label list
            // with the same converter; how a NULL column is handled is left to `fromJson2`.
            final String _stringList=_cursor.getString(_cursorIndexOfUserLabelList);
            final ArrayList<LabelStats> _tmpUserLabelList=labelConverter.fromJson2(_stringList);
            final int _tmpAgentId=_cursor.getInt(_cursorIndexOfAgentId);
            final String _tmpAgentName=_cursor.getString(_cursorIndexOfAgentName);
            final String _tmpAuthType=_cursor.getString(_cursorIndexOfAuthType);
            // Arguments are positional and must match the `UserInfo` constructor's parameter
            // order. Several neighbours share a type, such as the four doubles from
            // `availableMoney` to `drawmoney`, so swapping two of them would compile and quietly
            // misassign values.
            _item = new UserInfo(_tmpUserId,_tmpUsername,_tmpNickname,_tmpLatitude,_tmpLongitude,_tmpAvatar,_tmpPhone,_tmpEmail,_tmpStatus,_tmpMoney,_tmpPoint,_tmpCreateTime,_tmpAcceptCount,_tmpAvailableAccept,_tmpAvailableMoney,_tmpAvailableDrawMoney,_tmpHistoryIncome,_tmpDrawmoney,_tmpTurnoverRate,_tmpTotalScore,_tmpInvitationCode,_tmpUserLabelList,_tmpAgentId,_tmpAgentName,_tmpAuthType);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the shared query only when the callable itself is garbage-collected, because each
      // emission of the `Flowable` reuses the same statement.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Exposes the first row of `User` as observable data, recomputed whenever the table changes. It
   * yields null when the table is empty; with several rows, only the one the cursor returns first
   * is used.
   */
  @Override
  public LiveData<UserInfo> loadLive() {
    final String _sql = "SELECT * FROM User";
    // Like the `Flowable` query, this statement is reused by every recomputation and is released
    // only from `finalize`.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // `ComputableLiveData` calls `compute` to produce each value and recomputes after
    // `invalidate()`; `getLiveData()` hands callers the observable side.
    return new android.arch.lifecycle.ComputableLiveData<UserInfo>() {
      private InvalidationTracker.Observer _observer;
      @Override
      protected UserInfo compute() {

        // Register once so that changes to the User table recompute the value
        if (_observer == null) {
          // The `_observer` field is only null on the first compute, so later recomputations skip
          // this block and do not add duplicate observers.
          _observer = new InvalidationTracker.Observer("User") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Marks the current value stale so `compute` runs again and pushes a fresh
              // `UserInfo` (or null) to observers.
              invalidate();
            }
          };
          // The tracker keeps only a weak reference. The `_observer` field is what keeps it alive,
          // so it lasts as long as this `ComputableLiveData` instance.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }

        // Each recomputation re-runs the full query; the cursor is closed in the finally block
        // even if mapping throws.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
          final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
          final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
          final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
          final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
          final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
          final int _cursorIndexOfPhone = _cursor.getColumnIndexOrThrow("phone");
          final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
          final int _cursorIndexOfMoney = _cursor.getColumnIndexOrThrow("money");
          final int _cursorIndexOfPoint = _cursor.getColumnIndexOrThrow("point");
          final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
          final int _cursorIndexOfAcceptCount = _cursor.getColumnIndexOrThrow("acceptCount");
          final int _cursorIndexOfAvailableAccept = _cursor.getColumnIndexOrThrow("availableAccept");
          final int _cursorIndexOfAvailableMoney = _cursor.getColumnIndexOrThrow("availableMoney");
          final int _cursorIndexOfAvailableDrawMoney = _cursor.getColumnIndexOrThrow("availableDrawMoney");
          final int _cursorIndexOfHistoryIncome = _cursor.getColumnIndexOrThrow("historyIncome");
          final int _cursorIndexOfDrawmoney = _cursor.getColumnIndexOrThrow("drawmoney");
          final int _cursorIndexOfTurnoverRate = _cursor.getColumnIndexOrThrow("turnoverRate");
          final int _cursorIndexOfTotalScore = _cursor.getColumnIndexOrThrow("totalScore");
          final int _cursorIndexOfInvitationCode = _cursor.getColumnIndexOrThrow("invitationCode");
          final int _cursorIndexOfUserLabelList=_cursor.getColumnIndexOrThrow("userLabelList");
          final int _cursorIndexOfAgentId=_cursor.getColumnIndexOrThrow("agentId");
          final int _cursorIndexOfAgentName=_cursor.getColumnIndexOrThrow("agentName");
          final int _cursorIndexOfAuthType=_cursor.getColumnIndexOrThrow("authType");
          final UserInfo _result;
          // Only the first row is mapped. `moveToFirst` returns false on an empty cursor, which
          // selects the null branch below.
          if(_cursor.moveToFirst()) {
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            final String _tmpUsername;
            _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
            final String _tmpNickname;
            _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
            final Double _tmpLatitude;
            if (_cursor.isNull(_cursorIndexOfLatitude)) {
              _tmpLatitude = null;
            } else {
              _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            }
            final Double _tmpLongitude;
            if (_cursor.isNull(_cursorIndexOfLongitude)) {
              _tmpLongitude = null;
            } else {
              _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            }
            final String _tmpAvatar;
            _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
            final String _tmpPhone;
            _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
            final String _tmpEmail;
            _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            final double _tmpMoney;
            _tmpMoney = _cursor.getDouble(_cursorIndexOfMoney);
            final long _tmpPoint;
            _tmpPoint = _cursor.getLong(_cursorIndexOfPoint);
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            final long _tmpAcceptCount;
            _tmpAcceptCount = _cursor.getLong(_cursorIndexOfAcceptCount);
            final long _tmpAvailableAccept;
            _tmpAvailableAccept = _cursor.getLong(_cursorIndexOfAvailableAccept);
            final double _tmpAvailableMoney;
            _tmpAvailableMoney = _cursor.getDouble(_cursorIndexOfAvailableMoney);
            final double _tmpAvailableDrawMoney;
            _tmpAvailableDrawMoney = _cursor.getDouble(_cursorIndexOfAvailableDrawMoney);
            final double _tmpHistoryIncome;
            _tmpHistoryIncome = _cursor.getDouble(_cursorIndexOfHistoryIncome);
            final double _tmpDrawmoney;
            _tmpDrawmoney = _cursor.getDouble(_cursorIndexOfDrawmoney);
            final String _tmpTurnoverRate;
            _tmpTurnoverRate = _cursor.getString(_cursorIndexOfTurnoverRate);
            final String _tmpTotalScore;
            _tmpTotalScore = _cursor.getString(_cursorIndexOfTotalScore);
            final String _tmpInvitationCode;
            _tmpInvitationCode = _cursor.getString(_cursorIndexOfInvitationCode);
            final String _stringList=_cursor.getString(_cursorIndexOfUserLabelList);
            final ArrayList<LabelStats> _tmpUserLabelList=labelConverter.fromJson2(_stringList);
            final int _tmpAgentId=_cursor.getInt(_cursorIndexOfAgentId);
            final String _tmpAgentName=_cursor.getString(_cursorIndexOfAgentName);
            final String _tmpAuthType=_cursor.getString(_cursorIndexOfAuthType);
            _result = new UserInfo(_tmpUserId,_tmpUsername,_tmpNickname,_tmpLatitude,_tmpLongitude,_tmpAvatar,_tmpPhone,_tmpEmail,_tmpStatus,_tmpMoney,_tmpPoint,_tmpCreateTime,_tmpAcceptCount,_tmpAvailableAccept,_tmpAvailableMoney,_tmpAvailableDrawMoney,_tmpHistoryIncome,_tmpDrawmoney,_tmpTurnoverRate,_tmpTotalScore,_tmpInvitationCode,_tmpUserLabelList,_tmpAgentId,_tmpAgentName,_tmpAuthType);
          } else {
            // An empty table gives a null value, so observers must handle null as well as a user.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement is reused across every recomputation, so it is freed only when this object
      // is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * Blocking read of every user on the calling thread, with the same row mapping as `loadAll`. It
   * returns an empty list, never null, when the table is empty.
   */
  @Override
  public List<UserInfo> loadSync() {
    final String _sql = "SELECT * FROM User";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Unlike the reactive readers, this query runs once, so both the cursor and the statement can
    // be freed as soon as mapping ends.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
      final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
      final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
      final int _cursorIndexOfPhone = _cursor.getColumnIndexOrThrow("phone");
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfMoney = _cursor.getColumnIndexOrThrow("money");
      final int _cursorIndexOfPoint = _cursor.getColumnIndexOrThrow("point");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
      final int _cursorIndexOfAcceptCount = _cursor.getColumnIndexOrThrow("acceptCount");
      final int _cursorIndexOfAvailableAccept = _cursor.getColumnIndexOrThrow("availableAccept");
      final int _cursorIndexOfAvailableMoney = _cursor.getColumnIndexOrThrow("availableMoney");
      final int _cursorIndexOfAvailableDrawMoney = _cursor.getColumnIndexOrThrow("availableDrawMoney");
      final int _cursorIndexOfHistoryIncome = _cursor.getColumnIndexOrThrow("historyIncome");
      final int _cursorIndexOfDrawmoney = _cursor.getColumnIndexOrThrow("drawmoney");
      final int _cursorIndexOfTurnoverRate = _cursor.getColumnIndexOrThrow("turnoverRate");
      final int _cursorIndexOfTotalScore = _cursor.getColumnIndexOrThrow("totalScore");
      final int _cursorIndexOfInvitationCode = _cursor.getColumnIndexOrThrow("invitationCode");
      final int _cursorIndexOfUserLabelList=_cursor.getColumnIndexOrThrow("userLabelList");
      final int _cursorIndexOfAgentId=_cursor.getColumnIndexOrThrow("agentId");
      final int _cursorIndexOfAgentName=_cursor.getColumnIndexOrThrow("agentName");
      final int _cursorIndexOfAuthType=_cursor.getColumnIndexOrThrow("authType");
      // Sized from the row count; for three stored users the list starts with capacity 3 and holds
      // 3 items after the loop.
      final List<UserInfo> _result = new ArrayList<UserInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserInfo _item;
        final int _tmpUserId;
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        final String _tmpNickname;
        _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
        final Double _tmpLatitude;
        if (_cursor.isNull(_cursorIndexOfLatitude)) {
          _tmpLatitude = null;
        } else {
          _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        }
        final Double _tmpLongitude;
        if (_cursor.isNull(_cursorIndexOfLongitude)) {
          _tmpLongitude = null;
        } else {
          _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        }
        final String _tmpAvatar;
        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        final String _tmpPhone;
        _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        final double _tmpMoney;
        _tmpMoney = _cursor.getDouble(_cursorIndexOfMoney);
        final long _tmpPoint;
        _tmpPoint = _cursor.getLong(_cursorIndexOfPoint);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        final long _tmpAcceptCount;
        _tmpAcceptCount = _cursor.getLong(_cursorIndexOfAcceptCount);
        final long _tmpAvailableAccept;
        _tmpAvailableAccept = _cursor.getLong(_cursorIndexOfAvailableAccept);
        final double _tmpAvailableMoney;
        _tmpAvailableMoney = _cursor.getDouble(_cursorIndexOfAvailableMoney);
        final double _tmpAvailableDrawMoney;
        _tmpAvailableDrawMoney = _cursor.getDouble(_cursorIndexOfAvailableDrawMoney);
        final double _tmpHistoryIncome;
        _tmpHistoryIncome = _cursor.getDouble(_cursorIndexOfHistoryIncome);
        final double _tmpDrawmoney;
        _tmpDrawmoney = _cursor.getDouble(_cursorIndexOfDrawmoney);
        final String _tmpTurnoverRate;
        _tmpTurnoverRate = _cursor.getString(_cursorIndexOfTurnoverRate);
        final String _tmpTotalScore;
        _tmpTotalScore = _cursor.getString(_cursorIndexOfTotalScore);
        final String _tmpInvitationCode;
        _tmpInvitationCode = _cursor.getString(_cursorIndexOfInvitationCode);
        final String _stringList=_cursor.getString(_cursorIndexOfUserLabelList);
        final ArrayList<LabelStats> _tmpUserLabelList=labelConverter.fromJson2(_stringList);
        final int _tmpAgentId=_cursor.getInt(_cursorIndexOfAgentId);
        final String _tmpAgentName=_cursor.getString(_cursorIndexOfAgentName);
        final String _tmpAuthType=_cursor.getString(_cursorIndexOfAuthType);
        _item = new UserInfo(_tmpUserId,_tmpUsername,_tmpNickname,_tmpLatitude,_tmpLongitude,_tmpAvatar,_tmpPhone,_tmpEmail,_tmpStatus,_tmpMoney,_tmpPoint,_tmpCreateTime,_tmpAcceptCount,_tmpAvailableAccept,_tmpAvailableMoney,_tmpAvailableDrawMoney,_tmpHistoryIncome,_tmpDrawmoney,_tmpTurnoverRate,_tmpTotalScore,_tmpInvitationCode,_tmpUserLabelList,_tmpAgentId,_tmpAgentName,_tmpAuthType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Freed right after the single use, in the finally block, so the statement goes back to
      // Room's pool even if a column lookup or the label conversion throws.
      _statement.release();
    }
  }
}
