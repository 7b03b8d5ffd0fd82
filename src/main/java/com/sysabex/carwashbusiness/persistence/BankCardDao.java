package com.sysabex.carwashbusiness.persistence;

import io.reactivex.Flowable;

import com.sysabex.carwashbusiness.model.BankCard;

import java.util.List;

public interface BankCardDao {

    void insert(BankCard bankCard);

    void deleteById(int id);

    void deleteAll();

    /**
     * The list comes back wrapped in a Flowable, while insert and the deletes return nothing.
     */
    Flowable<List<BankCard>> loadAll();

}
