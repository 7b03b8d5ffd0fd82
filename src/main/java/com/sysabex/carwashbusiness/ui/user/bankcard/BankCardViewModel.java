package com.sysabex.carwashbusiness.ui.user.bankcard;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.o;

import com.sysabex.carwashbusiness.model.BankCard;
import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.model.PageResponse;
import com.sysabex.carwashbusiness.model.Response;
import com.sysabex.carwashbusiness.model.UserAuth;
import com.sysabex.carwashbusiness.repository.BankCardRepository;
import com.sysabex.carwashbusiness.repository.UserRepository;

import java.util.List;

import javax.inject.Inject;

/**
 * This holds the list, delete and save states for the bank card screens. Each request posts a
 * loading state before it starts.
 */
public final class BankCardViewModel extends ViewModel {

    private final BankCardRepository bankCardRepository;

    private final UserRepository userRepository;

    private final b.a.b.b_2 disposables = new b.a.b.b_2();

    private final o<List<BankCard>> bankCards = new o<>();

    private final o<NetworkState> listState = new o<>();

    private final o<NetworkState> deleteState = new o<>();

    private final o<NetworkState> saveState = new o<>();

    private final o<NetworkState> pendingState = new o<>();

    private final o<UserAuth> userAuth = new o<>();

    public final o<List<BankCard>> getBankCards() {
        return this.bankCards;
    }


    public final o<NetworkState> getListState() {
        return this.listState;
    }


    public final o<NetworkState> getDeleteState() {
        return this.deleteState;
    }


    public final o<NetworkState> getSaveState() {
        return this.saveState;
    }

    /**
     * This runs once, when the owner is finished for good, not on rotation. It calls c() on
     * disposables, which every request below is passed to.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        this.disposables.c();
    }

    /**
     * Created through injection and obtained in the activity via viewModelFactory.
     */
    @Inject
    public BankCardViewModel(BankCardRepository bankCardRepository, UserRepository userRepository) {
        super();

        this.bankCardRepository = bankCardRepository;
        this.userRepository = userRepository;
    }

    /**
     * A statu of 0 marks success. The state then goes to LOADED before the rows are posted.
     */
    public final void loadBankCards() {
        listState.postValue(NetworkState.Companion.getLOADING());

        disposables.a(bankCardRepository.refreshBankCards()
                .a((b.a.d.d<PageResponse<BankCard>>) new b.a.d.d<PageResponse<BankCard>>() {
                    @Override
                    public void accept(PageResponse<BankCard> response) {
                        if (response.getStatu() == 0) {
                            listState.postValue(NetworkState.Companion.getLOADED());

                            bankCards.postValue(response.getData().getRows());
                        }
                    }
                }, (b.a.d.d<Throwable>) new b.a.d.d<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                        listState.postValue(NetworkState.Companion.error(throwable.getMessage()));
                    }
                }));
    }

    /**
     * Every emission of observeBankCards replaces bankCards. Errors are only printed and set no
     * state.
     */
    public final void loadDefaultCard() {
        disposables.a(bankCardRepository.observeBankCards()
                .a((b.a.d.d<List<BankCard>>) new b.a.d.d<List<BankCard>>() {
                    @Override
                    public void accept(List<BankCard> it) {
                        bankCards.postValue(it);
                    }
                }, (b.a.d.d<Throwable>) ErrorLogger.instance));
    }

    /**
     * A non-zero statu posts an error with the server's message. A thrown error posts one with the
     * throwable's message, which may be null.
     */
    public final void unbindBankCard(int bankCardId) {
        deleteState.postValue(NetworkState.Companion.getLOADING());

        disposables.a(bankCardRepository.deleteBankCard(bankCardId)
                .a((b.a.d.d<Response<BankCard>>) new b.a.d.d<Response<BankCard>>() {
                    @Override
                    public void accept(Response<BankCard> response) {
                        if (response.getStatu() != 0) {
                            deleteState.postValue(NetworkState.Companion.error(response.getMsg()));
                        } else {
                            deleteState.postValue(NetworkState.Companion.getLOADED());
                        }

                    }
                }, (b.a.d.d<Throwable>) new b.a.d.d<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                        deleteState.postValue(NetworkState.Companion.error(throwable.getMessage()));
                    }
                }));
    }

    /**
     * BankCardEditActivity renders saveState: loading first, then loaded, or an error built from
     * the server message or the exception.
     */
    public final void bindBankCard(BankCard bankCard) {
        saveState.postValue(NetworkState.Companion.getLOADING());

        disposables.a(bankCardRepository.createBankCard(bankCard)
                .a((b.a.d.d<Response<BankCard>>) new b.a.d.d<Response<BankCard>>() {
                    @Override
                    public void accept(Response<BankCard> response) {
                        if (response.getStatu() != 0) {
                            saveState.postValue(NetworkState.Companion.error(response.getMsg()));
                        } else {
                            saveState.postValue(NetworkState.Companion.getLOADED());
                        }

                    }
                }, (b.a.d.d<Throwable>) new b.a.d.d<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                        saveState.postValue(NetworkState.Companion.error(throwable.getMessage()));
                    }
                }));
    }
}
