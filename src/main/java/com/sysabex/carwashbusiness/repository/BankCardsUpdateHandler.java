/*
 * Database-side callback for loadBankCards: for each list the DAO stream emits, it posts the first
 * card to the shared bank-card LiveData and leaves the network state alone.
 */
package com.sysabex.carwashbusiness.repository;

import kotlin.collections.CollectionsKt;

import android.arch.lifecycle.MutableLiveData;

import com.sysabex.carwashbusiness.model.BankCard;

import io.reactivex.functions.Consumer;

import java.util.List;

final class BankCardsUpdateHandler<T> implements Consumer {
    final MutableLiveData bankCardsData;

    @Override
    public void accept(Object value) {
        this.handleBankCards((List) value);
    }

    public final void handleBankCards(List<BankCard> bankCards) {
        // The emptiness check keeps first() from throwing on an empty table; nothing is posted in
        // that case.
        if (!bankCards.isEmpty()) {
            this.bankCardsData.postValue(CollectionsKt.first(bankCards));
        }
    }

    BankCardsUpdateHandler(MutableLiveData bankCardsData) {
        this.bankCardsData = bankCardsData;
    }
}
