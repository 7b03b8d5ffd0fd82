/*
 * Success callback for the bank-card network load in BankCardRepository.loadBankCards: it takes
 * the unwrapped list of cards and, when the list has entries, publishes its first element and
 * marks the network state loaded.
 */
package com.sysabex.carwashbusiness.repository;

import kotlin.collections.CollectionsKt;

import android.arch.lifecycle.MutableLiveData;

import com.sysabex.carwashbusiness.model.BankCard;
import com.sysabex.carwashbusiness.model.NetworkState;

import io.reactivex.functions.Consumer;

import java.util.List;

final class BankCardsLoadedHandler<T> implements Consumer {
    final MutableLiveData bankCardsData;
    final MutableLiveData networkState;

    @Override
    public void accept(Object value) {
        this.handleBankCards((List) value);
    }

    public final void handleBankCards(List<BankCard> bankCards) {
        // An empty list posts nothing, so both LiveData keep their previous values.
        if (!bankCards.isEmpty()) {
            // CollectionsKt.first returns element 0, so for a list of three cards only the first
            // is posted.
            this.bankCardsData.postValue(CollectionsKt.first(bankCards));
            this.networkState.postValue(NetworkState.Companion.getLOADED());
        }
    }

    BankCardsLoadedHandler(MutableLiveData bankCardsData, MutableLiveData networkState) {
        this.bankCardsData = bankCardsData;
        this.networkState = networkState;
    }
}
