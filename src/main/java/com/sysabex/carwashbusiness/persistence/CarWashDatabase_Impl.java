/*
 * Backs the abstract Room database: createOpenHelper supplies a delegate that, at schema version
 * 21, creates the four entity tables plus room_master_table, drops them on a destructive rebuild,
 * and after migrations checks each table on disk against its expected layout, throwing on any
 * mismatch. onOpen stores the open database and starts the invalidation tracker, which watches the
 * same four tables that clearAllTables empties in one transaction. Each DAO getter builds its
 * implementation on first use and caches it in a volatile field, so every caller of a getter
 * shares one DAO per database instance.
 */
package com.sysabex.carwashbusiness.persistence;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class CarWashDatabase_Impl extends CarWashDatabase {
    /**
     * Each cached DAO field is volatile so that the unlocked first check in its getter sees a
     * fully built object published by another thread; without it, the double-checked locking could
     * hand out a partly constructed DAO.
     */
    private volatile UserInfoDao _userInfoDao;

    private volatile UserAuthDao _userAuthDao;

    private volatile ContactDao _contactDao;

    private volatile BankCardDao _bankCardDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate carries schema version 21. The two strings after it are the identity hash
        // and legacy hash that RoomOpenHelper compares with the value stored in room_master_table,
        // to decide whether the file on disk matches this schema.
        final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(21) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Each CREATE statement has to agree column by column, in type and NOT NULL, with
                // the TableInfo built for the same table in validateMigration, or a migrated
                // database fails validation. IF NOT EXISTS makes a repeat run harmless.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `User` (`userId` INTEGER NOT NULL, `username` TEXT NOT NULL, `nickname` TEXT, `latitude` REAL, `longitude` REAL, `avatar` TEXT, `phone` TEXT NOT NULL, `email` TEXT, `status` TEXT, `money` REAL NOT NULL, `point` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `acceptCount` INTEGER NOT NULL, `availableAccept` INTEGER NOT NULL, `availableMoney` REAL NOT NULL, `availableDrawMoney` REAL NOT NULL, `historyIncome` REAL NOT NULL, `drawmoney` REAL NOT NULL, `turnoverRate` TEXT, `totalScore` TEXT, `invitationCode` TEXT, `userLabelList` TEXT, `agentId` INTEGER NOT NULL, `agentName` TEXT, `authType` TEXT, PRIMARY KEY(`userId`))");
                // UserAuth carries its own userId column, but no foreign key ties it to User, so
                // deleting a user row leaves its UserAuth rows in place.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `UserAuth` (`id` INTEGER NOT NULL, `contactPhone` TEXT, `idcard` TEXT, `sms` TEXT, `idcardPositive` TEXT, `idcardOpposite` TEXT, `picture` TEXT, `realName` TEXT, `status` TEXT NOT NULL, `userId` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `checkInfo` TEXT, `alterTime` INTEGER NOT NULL, `type` TEXT, `authType` TEXT NOT NULL, PRIMARY KEY(`id`))");
                // Contacts keeps the column spelling descrition, and the validator below expects
                // the same spelling, so renaming only one side breaks validation.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Contacts` (`id` INTEGER NOT NULL, `type` TEXT, `content` TEXT, `descrition` TEXT, `createTime` INTEGER, PRIMARY KEY(`id`))");
                // BankCards is keyed by bankAccountId, and createTime is its only non-null column
                // besides the key.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `BankCards` (`bankAccountId` INTEGER NOT NULL, `bankAccountRealName` TEXT, `bankAccount` TEXT, `bankLogo` TEXT, `createTime` INTEGER NOT NULL, `createPerson` TEXT, `openingBank` TEXT, `bankName` TEXT, `bankBin` TEXT, `bankBackground` TEXT, `bankBackgroundColor` TEXT, `bankCode` TEXT, `bankPhone` TEXT, `carType` TEXT, PRIMARY KEY(`bankAccountId`))");
                // room_master_table records the identity hash of this schema. INSERT OR REPLACE on
                // a fixed id leaves exactly one row even if this runs again, and RoomOpenHelper
                // reads it back on later opens.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"0c2d7f67adb8eae0588492682207494d\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Room runs this when it rebuilds the schema destructively, followed by
                // createAllTables. No table has foreign keys, so the drop order does not matter.
                _db.execSQL("DROP TABLE IF EXISTS `User`");
                _db.execSQL("DROP TABLE IF EXISTS `UserAuth`");
                _db.execSQL("DROP TABLE IF EXISTS `Contacts`");
                _db.execSQL("DROP TABLE IF EXISTS `BankCards`");
            }

            // The tables already exist by the time this runs, so it only forwards to registered
            // callbacks in registration order; the null check covers the case where none were
            // added.
            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (CarWashDatabase_Impl.this.mCallbacks != null) {

                    for (int _i = 0, _size = CarWashDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        CarWashDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is set before the invalidation tracker is initialized and before
                // callbacks run, so both already see the open database.
                CarWashDatabase_Impl.this.mDatabase = _db;
                CarWashDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (CarWashDatabase_Impl.this.mCallbacks != null) {

                    for (int _i = 0, _size = CarWashDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        CarWashDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {

                // Runs after migrations. It builds the expected layout of User and compares it
                // with the table read from disk. Each Column takes a name, a type, a not-null flag
                // and a primary key position, where 1 marks userId as the first and only key
                // column and 0 means not part of the key.
                final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(25);
                _columnsUser.put("userId", new TableInfo.Column("userId", "INTEGER", true, 1));
                _columnsUser.put("username", new TableInfo.Column("username", "TEXT", true, 0));
                _columnsUser.put("nickname", new TableInfo.Column("nickname", "TEXT", false, 0));
                _columnsUser.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0));
                _columnsUser.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0));
                _columnsUser.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0));
                _columnsUser.put("phone", new TableInfo.Column("phone", "TEXT", true, 0));
                _columnsUser.put("email", new TableInfo.Column("email", "TEXT", false, 0));
                _columnsUser.put("status", new TableInfo.Column("status", "TEXT", false, 0));
                _columnsUser.put("money", new TableInfo.Column("money", "REAL", true, 0));
                _columnsUser.put("point", new TableInfo.Column("point", "INTEGER", true, 0));
                _columnsUser.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0));
                _columnsUser.put("acceptCount", new TableInfo.Column("acceptCount", "INTEGER", true, 0));
                _columnsUser.put("availableAccept", new TableInfo.Column("availableAccept", "INTEGER", true, 0));
                _columnsUser.put("availableMoney", new TableInfo.Column("availableMoney", "REAL", true, 0));
                _columnsUser.put("availableDrawMoney", new TableInfo.Column("availableDrawMoney", "REAL", true, 0));
                _columnsUser.put("historyIncome", new TableInfo.Column("historyIncome", "REAL", true, 0));
                _columnsUser.put("drawmoney", new TableInfo.Column("drawmoney", "REAL", true, 0));
                _columnsUser.put("turnoverRate", new TableInfo.Column("turnoverRate", "TEXT", false, 0));
                _columnsUser.put("totalScore", new TableInfo.Column("totalScore", "TEXT", false, 0));
                _columnsUser.put("invitationCode", new TableInfo.Column("invitationCode", "TEXT", false, 0));
                _columnsUser.put("userLabelList", new TableInfo.Column("userLabelList", "TEXT", false, 0));
                _columnsUser.put("agentId", new TableInfo.Column("agentId", "INTEGER", true, 0));
                _columnsUser.put("agentName", new TableInfo.Column("agentName", "TEXT", false, 0));
                _columnsUser.put("authType", new TableInfo.Column("authType", "TEXT", false, 0));
                // Empty foreign key and index sets mean the table on disk must have none either
                // for the comparison to pass.
                final HashSet<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesUser = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoUser = new TableInfo("User", _columnsUser, _foreignKeysUser, _indicesUser);
                final TableInfo _existingUser = TableInfo.read(_db, "User");
                // Any difference in columns, types, nullability, keys or indices throws, and the
                // message prints both layouts so the mismatching column can be found by comparing
                // them.
                if (!_infoUser.equals(_existingUser)) {
                    throw new IllegalStateException("Migration didn't properly handle User(com.sysabex.carwashbusiness.model.UserInfo).\n"
                            + " Expected:\n" + _infoUser + "\n"
                            + " Found:\n" + _existingUser);
                }

                // UserAuth follows the same pattern; status and authType are non-null here, unlike
                // User, where authType may be null.
                final HashMap<String, TableInfo.Column> _columnsUserAuth = new HashMap<String, TableInfo.Column>(15);
                _columnsUserAuth.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsUserAuth.put("contactPhone", new TableInfo.Column("contactPhone", "TEXT", false, 0));
                _columnsUserAuth.put("idcard", new TableInfo.Column("idcard", "TEXT", false, 0));
                _columnsUserAuth.put("sms", new TableInfo.Column("sms", "TEXT", false, 0));
                _columnsUserAuth.put("idcardPositive", new TableInfo.Column("idcardPositive", "TEXT", false, 0));
                _columnsUserAuth.put("idcardOpposite", new TableInfo.Column("idcardOpposite", "TEXT", false, 0));
                _columnsUserAuth.put("picture", new TableInfo.Column("picture", "TEXT", false, 0));
                _columnsUserAuth.put("realName", new TableInfo.Column("realName", "TEXT", false, 0));
                _columnsUserAuth.put("status", new TableInfo.Column("status", "TEXT", true, 0));
                _columnsUserAuth.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0));
                _columnsUserAuth.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0));
                _columnsUserAuth.put("checkInfo", new TableInfo.Column("checkInfo", "TEXT", false, 0));
                _columnsUserAuth.put("alterTime", new TableInfo.Column("alterTime", "INTEGER", true, 0));
                _columnsUserAuth.put("type", new TableInfo.Column("type", "TEXT", false, 0));
                _columnsUserAuth.put("authType", new TableInfo.Column("authType", "TEXT", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysUserAuth = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesUserAuth = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoUserAuth = new TableInfo("UserAuth", _columnsUserAuth, _foreignKeysUserAuth, _indicesUserAuth);
                final TableInfo _existingUserAuth = TableInfo.read(_db, "UserAuth");
                if (!_infoUserAuth.equals(_existingUserAuth)) {
                    throw new IllegalStateException("Migration didn't properly handle UserAuth(com.sysabex.carwashbusiness.model.UserAuth).\n"
                            + " Expected:\n" + _infoUserAuth + "\n"
                            + " Found:\n" + _existingUserAuth);
                }

                final HashMap<String, TableInfo.Column> _columnsContacts = new HashMap<String, TableInfo.Column>(5);
                _columnsContacts.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsContacts.put("type", new TableInfo.Column("type", "TEXT", false, 0));
                _columnsContacts.put("content", new TableInfo.Column("content", "TEXT", false, 0));
                _columnsContacts.put("descrition", new TableInfo.Column("descrition", "TEXT", false, 0));
                // Contacts is the only table whose createTime allows null.
                _columnsContacts.put("createTime", new TableInfo.Column("createTime", "INTEGER", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysContacts = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesContacts = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoContacts = new TableInfo("Contacts", _columnsContacts, _foreignKeysContacts, _indicesContacts);
                final TableInfo _existingContacts = TableInfo.read(_db, "Contacts");
                if (!_infoContacts.equals(_existingContacts)) {
                    throw new IllegalStateException("Migration didn't properly handle Contacts(com.sysabex.carwashbusiness.model.Contact).\n"
                            + " Expected:\n" + _infoContacts + "\n"
                            + " Found:\n" + _existingContacts);
                }

                // BankCards is checked last, and a throw at any earlier table stops validation, so
                // later tables are not examined.
                final HashMap<String, TableInfo.Column> _columnsBankCards = new HashMap<String, TableInfo.Column>(14);
                _columnsBankCards.put("bankAccountId", new TableInfo.Column("bankAccountId", "INTEGER", true, 1));
                _columnsBankCards.put("bankAccountRealName", new TableInfo.Column("bankAccountRealName", "TEXT", false, 0));
                _columnsBankCards.put("bankAccount", new TableInfo.Column("bankAccount", "TEXT", false, 0));
                _columnsBankCards.put("bankLogo", new TableInfo.Column("bankLogo", "TEXT", false, 0));
                _columnsBankCards.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0));
                _columnsBankCards.put("createPerson", new TableInfo.Column("createPerson", "TEXT", false, 0));
                _columnsBankCards.put("openingBank", new TableInfo.Column("openingBank", "TEXT", false, 0));
                _columnsBankCards.put("bankName", new TableInfo.Column("bankName", "TEXT", false, 0));
                _columnsBankCards.put("bankBin", new TableInfo.Column("bankBin", "TEXT", false, 0));
                _columnsBankCards.put("bankBackground", new TableInfo.Column("bankBackground", "TEXT", false, 0));
                _columnsBankCards.put("bankBackgroundColor", new TableInfo.Column("bankBackgroundColor", "TEXT", false, 0));
                _columnsBankCards.put("bankCode", new TableInfo.Column("bankCode", "TEXT", false, 0));
                _columnsBankCards.put("bankPhone", new TableInfo.Column("bankPhone", "TEXT", false, 0));
                _columnsBankCards.put("carType", new TableInfo.Column("carType", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysBankCards = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesBankCards = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoBankCards = new TableInfo("BankCards", _columnsBankCards, _foreignKeysBankCards, _indicesBankCards);
                final TableInfo _existingBankCards = TableInfo.read(_db, "BankCards");
                if (!_infoBankCards.equals(_existingBankCards)) {
                    throw new IllegalStateException("Migration didn't properly handle BankCards(com.sysabex.carwashbusiness.model.BankCard).\n"
                            + " Expected:\n" + _infoBankCards + "\n"
                            + " Found:\n" + _existingBankCards);
                }
            }
        }, "0c2d7f67adb8eae0588492682207494d", "3dbefebdd830047a80a06123a57828fa");
        // The RoomOpenHelper becomes the callback of the low-level helper, so create, upgrade and
        // open events on the named database file route through the delegate above.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openHelper)
                .build();
        // The factory comes from the configuration, so the SQLite helper implementation is chosen
        // by whoever built the database, not here.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public void clearAllTables() {
        // Emptying tables is disk work, so it is refused on the main thread; assertNotMainThread
        // throws there unless the builder allowed main-thread queries.
        super.assertNotMainThread();
        // Getting the writable database opens the file if needed, which can run the create,
        // upgrade or open steps above before any delete.
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All four deletes share one transaction: if any statement throws,
            // setTransactionSuccessful is skipped and endTransaction in finally rolls every delete
            // back.
            super.beginTransaction();
            // DELETE keeps the tables and their schema, unlike dropAllTables, and leaves
            // room_master_table untouched, so the stored identity hash still matches.
            _db.execSQL("DELETE FROM `User`");
            _db.execSQL("DELETE FROM `UserAuth`");
            _db.execSQL("DELETE FROM `Contacts`");
            _db.execSQL("DELETE FROM `BankCards`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // The tracker watches exactly the tables the schema creates. A new table must be listed
        // here too, or observable queries on it, like the Flowable that BankCardDao.loadAll
        // returns for BankCards, would never learn of changes.
        return new InvalidationTracker(this, "User","UserAuth","Contacts","BankCards");
    }

    @Override
    public UserInfoDao getUserDao() {
        // The fast path returns the cached DAO without locking. The second null check inside
        // synchronized stops two threads that both saw null from each building a UserDaoImpl, so
        // each database holds one user DAO.
        if (_userInfoDao != null) {
            return _userInfoDao;
        } else {
            synchronized(this) {
                if(_userInfoDao == null) {
                    _userInfoDao = new UserDaoImpl(this);
                }
                return _userInfoDao;
            }
        }
    }

    @Override
    public UserAuthDao getUserAuthDao() {
        // Same lazy, locked creation as getUserDao, yielding one UserAuthDaoImpl per database.
        if (_userAuthDao != null) {
            return _userAuthDao;
        } else {
            synchronized(this) {
                if(_userAuthDao == null) {
                    _userAuthDao = new UserAuthDaoImpl(this);
                }
                return _userAuthDao;
            }
        }
    }

    @Override
    public ContactDao getContactDao() {
        // Same lazy, locked creation, yielding one ContactDaoImpl per database.
        if (_contactDao != null) {
            return _contactDao;
        } else {
            synchronized(this) {
                if(_contactDao == null) {
                    _contactDao = new ContactDaoImpl(this);
                }
                return _contactDao;
            }
        }
    }

    @Override
    public BankCardDao getBankCardDao() {
        // Same lazy, locked creation, yielding one BankCardDaoImpl per database.
        if (_bankCardDao != null) {
            return _bankCardDao;
        } else {
            synchronized(this) {
                if(_bankCardDao == null) {
                    _bankCardDao = new BankCardDaoImpl(this);
                }
                return _bankCardDao;
            }
        }
    }
}
