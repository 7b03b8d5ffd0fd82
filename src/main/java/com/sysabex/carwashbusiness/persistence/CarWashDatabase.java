/*
 * Declares the Room database's four DAO accessors; the concrete subclass builds and caches one
 * instance of each.
 */
package com.sysabex.carwashbusiness.persistence;

import android.arch.persistence.room.RoomDatabase;

public abstract class CarWashDatabase extends RoomDatabase {
    public abstract UserInfoDao getUserDao();

    public abstract UserAuthDao getUserAuthDao();

    public abstract ContactDao getContactDao();

    public abstract BankCardDao getBankCardDao();
}
