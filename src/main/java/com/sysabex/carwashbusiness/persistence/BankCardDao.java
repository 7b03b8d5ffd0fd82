package com.sysabex.carwashbusiness.persistence;

import b.a.d_2;

import com.sysabex.carwashbusiness.model.BankCard;

import java.util.List;

public interface BankCardDao {

    void insert(BankCard bankCard);

    void deleteById(int id);

    void deleteAll();

    /**
     * The list comes back wrapped in d_2, while insert and the deletes return nothing.
     */
    d_2<List<BankCard>> loadAll();

}
