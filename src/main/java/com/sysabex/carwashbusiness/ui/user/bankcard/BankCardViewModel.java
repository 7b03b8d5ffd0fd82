/*
 * Holds the bank-card data and request states as LiveData, filled by RxJava calls to
 * BankCardRepository. loadBankCards, unbindBankCard and bindBankCard each first post a loading
 * state and then subscribe. On a response they post a loaded state when statu is 0, or otherwise
 * an error carrying the response message; a thrown error posts its exception message instead.
 * Every subscription is added to one CompositeDisposable, which is cleared in onCleared.
 */
package com.sysabex.carwashbusiness.ui.user.bankcard;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.MutableLiveData;

import com.sysabex.carwashbusiness.model.BankCard;
import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.model.PageResponse;
import com.sysabex.carwashbusiness.model.Response;
import com.sysabex.carwashbusiness.model.UserAuth;
import com.sysabex.carwashbusiness.repository.BankCardRepository;
import com.sysabex.carwashbusiness.repository.UserRepository;

import java.util.List;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

public final class BankCardViewModel extends ViewModel {

    private final BankCardRepository bankCardRepository;

    private final UserRepository userRepository;

    /**
     * Holds the Disposable returned by each subscribe call below.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Filled both by loadBankCards from the page rows and by loadDefaultCard from
     * observeBankCards, so whichever posts last is what observers see.
     */
    private final MutableLiveData<List<BankCard>> bankCards = new MutableLiveData<>();

    private final MutableLiveData<NetworkState> listState = new MutableLiveData<>();

    private final MutableLiveData<NetworkState> deleteState = new MutableLiveData<>();

    /**
     * BankCardEditActivity observes this to drive its submit button and its success and failure
     * feedback.
     */
    private final MutableLiveData<NetworkState> saveState = new MutableLiveData<>();

    private final MutableLiveData<NetworkState> pendingState = new MutableLiveData<>();

    private final MutableLiveData<UserAuth> userAuth = new MutableLiveData<>();

    public final MutableLiveData<List<BankCard>> getBankCards() {
        return this.bankCards;
    }


    public final MutableLiveData<NetworkState> getListState() {
        return this.listState;
    }


    public final MutableLiveData<NetworkState> getDeleteState() {
        return this.deleteState;
    }


    /**
     * Returns the mutable object itself, so callers can also post to it.
     */
    public final MutableLiveData<NetworkState> getSaveState() {
        return this.saveState;
    }

    /**
     * This runs once, when the owner is finished for good, not on rotation. It calls clear() on
     * disposables, which every request below is passed to.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        this.disposables.clear();
    }

    @Inject
    public BankCardViewModel(BankCardRepository bankCardRepository, UserRepository userRepository) {
        super();

        this.bankCardRepository = bankCardRepository;
        this.userRepository = userRepository;
    }

    public final void loadBankCards() {
        // postValue can be called from any thread; the value is delivered on the main thread.
        listState.postValue(NetworkState.Companion.getLOADING());

        disposables.add(bankCardRepository.refreshBankCards()
                .subscribe((Consumer<PageResponse<BankCard>>) new Consumer<PageResponse<BankCard>>() {
                    @Override
                    public void accept(PageResponse<BankCard> response) {
                        // A statu of 0 counts as success. Any other code becomes an error state
                        // carrying the response's msg.
                        if (response.getStatu() == 0) {
                            listState.postValue(NetworkState.Companion.getLOADED());

                            // The page's rows replace the whole list.
                            bankCards.postValue(response.getData().getRows());
                        } else {
                            listState.postValue(NetworkState.Companion.error(response.getMsg()));
                        }
                    }
                }, (Consumer<Throwable>) new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // The stack trace is printed and the failure becomes an error state, so
                        // observers move out of loading.
                        throwable.printStackTrace();
                        listState.postValue(NetworkState.Companion.error(throwable.getMessage()));
                    }
                }));
    }

    /**
     * Posts no request state. It forwards each list that observeBankCards emits, and errors only
     * reach ErrorLogger, which prints them.
     */
    public final void loadDefaultCard() {
        disposables.add(bankCardRepository.observeBankCards()
                .subscribe((Consumer<List<BankCard>>) new Consumer<List<BankCard>>() {
                    @Override
                    public void accept(List<BankCard> it) {
                        bankCards.postValue(it);
                    }
                }, (Consumer<Throwable>) ErrorLogger.instance));
    }

    public final void unbindBankCard(int bankCardId) {
        // Only deleteState reports the outcome. bankCards is not refreshed here.
        deleteState.postValue(NetworkState.Companion.getLOADING());

        disposables.add(bankCardRepository.deleteBankCard(bankCardId)
                .subscribe((Consumer<Response<BankCard>>) new Consumer<Response<BankCard>>() {
                    @Override
                    public void accept(Response<BankCard> response) {
                        if (response.getStatu() != 0) {
                            deleteState.postValue(NetworkState.Companion.error(response.getMsg()));
                        } else {
                            deleteState.postValue(NetworkState.Companion.getLOADED());
                        }

                    }
                }, (Consumer<Throwable>) new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                        deleteState.postValue(NetworkState.Companion.error(throwable.getMessage()));
                    }
                }));
    }

    public final void bindBankCard(BankCard bankCard) {
        // The caller learns the outcome only through saveState: loading now, then loaded or an
        // error with the server or exception message.
        saveState.postValue(NetworkState.Companion.getLOADING());

        disposables.add(bankCardRepository.createBankCard(bankCard)
                .subscribe((Consumer<Response<BankCard>>) new Consumer<Response<BankCard>>() {
                    @Override
                    public void accept(Response<BankCard> response) {
                        if (response.getStatu() != 0) {
                            saveState.postValue(NetworkState.Companion.error(response.getMsg()));
                        } else {
                            saveState.postValue(NetworkState.Companion.getLOADED());
                        }

                    }
                }, (Consumer<Throwable>) new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                        saveState.postValue(NetworkState.Companion.error(throwable.getMessage()));
                    }
                }));
    }
}
