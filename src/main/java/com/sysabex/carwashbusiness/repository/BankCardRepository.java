/*
 * Keeps bank cards in step between the remote CarWashApi and the local BankCardDao. loadBankCards
 * feeds one LiveData from both sources at once, while refreshBankCards, createBankCard and
 * deleteBankCard return io-scheduled Flowables whose doOnNext side effects rewrite, add to or
 * remove from the local table when the response status is 0. observeBankCards streams the DAO's
 * loadAll query on the io scheduler. The anonymous consumers reach the DAO through the static
 * getBankCardDao accessor.
 */
package com.sysabex.carwashbusiness.repository;

import io.reactivex.disposables.CompositeDisposable;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import io.reactivex.Flowable;

import com.sysabex.carwashbusiness.model.BankCard;
import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.model.PageResponse;
import com.sysabex.carwashbusiness.model.Response;
import com.sysabex.carwashbusiness.network.CarWashApi;
import com.sysabex.carwashbusiness.persistence.BankCardDao;
import com.sysabex.carwashbusiness.util.SchedulerProvider;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public final class BankCardRepository {
    /**
     * 服务接口
     */
    private final CarWashApi carWashService;

    /**
     * Local store: it is written inside the doOnNext callbacks below and read by loadBankCards and
     * observeBankCards.
     */
    private final BankCardDao bankCardDao;

    @Inject
    public BankCardRepository(CarWashApi carWashService, BankCardDao bankCardDao) {
        this.carWashService = carWashService;
        this.bankCardDao = bankCardDao;
    }

    /**
     * 同时从网络和数据库加载银行卡列表
     */
    public final Resource<BankCard> loadBankCards(CompositeDisposable disposable) {
        final MutableLiveData networkState = new MutableLiveData<NetworkState>();
        final MutableLiveData bankCardsData = new MutableLiveData<List<BankCard>>();
        // Loading is posted before either subscription starts, and only the network handlers move
        // it on to loaded or error.
        networkState.postValue(NetworkState.Companion.getLOADING());
        // Network source: the page is unwrapped and handed to BankCardsLoadedHandler, which posts
        // only when the list is non-empty, so an empty result leaves the state at loading.
        disposable.add(carWashService.getBankCardList(0,100, "", "",
                "")
               .subscribeOn(Schedulers.io())
               .map(SchedulerProvider.unwrapPage())
               .subscribe((new BankCardsLoadedHandler<List<BankCard>>(bankCardsData, networkState)), new BankCardErrorHandler<Throwable>(networkState)));
        // Database source: it writes the same LiveData through BankCardsUpdateHandler without
        // touching the network state, and its errors are only printed by StackTraceLogger.
        // Whichever source posts last decides the value.
        disposable.add(bankCardDao.loadAll()
                .subscribeOn(Schedulers.io())
                .subscribe((new BankCardsUpdateHandler<List<BankCard>>(bankCardsData)), (Consumer<Throwable>) StackTraceLogger.INSTANCE));
        // Both sources live inside the caller's CompositeDisposable, so disposing it stops the
        // network call and the database stream together.
        return new Resource<BankCard>((LiveData) bankCardsData,
                (LiveData) networkState, null, null, 12, null);
    }

    /**
     * Fetches the list again and, in doOnNext, rewrites the local table before the response
     * reaches the subscriber. Nothing runs until the returned Flowable is subscribed.
     */
    public final Flowable<PageResponse<BankCard>> refreshBankCards() {
        return carWashService.getBankCardList(0, 100, "", "",
                "")
                .subscribeOn(Schedulers.io())
                .doOnNext((new Consumer() {
                    @Override
                    public void accept(Object value) {
                        this.handleResponse((PageResponse) value);
                    }

                    public final void handleResponse(PageResponse<BankCard> response) {
                        // Only a status of 0 touches the table; any other status passes the
                        // response through and leaves the cache unchanged.
                        if (response.getStatu() == 0) {
                            // The table is emptied first, so a status-0 response with null or
                            // empty rows leaves it empty.
                            BankCardRepository.getBankCardDao(BankCardRepository.this).deleteAll();
                            List<BankCard> rows = response.getData().getRows();
                            // The null and empty check guards the loop; with rows holding three
                            // cards, three insert calls follow the delete.
                            if (rows != null && !rows.isEmpty()) {
                                for (BankCard card : response.getData().getRows()) {
                                    BankCardRepository.getBankCardDao(BankCardRepository.this).insert(card);
                                }
                            }
                        }
                    }
                }));
    }

    /**
     * 观察数据库数据
     */
    public final Flowable<List<BankCard>> observeBankCards() {
        return bankCardDao.loadAll().subscribeOn(Schedulers.io());
    }

    /**
     * Creates the card remotely and, on status 0, inserts the card returned in the response, not
     * the argument, into the local table.
     */
    public final Flowable<Response<BankCard>> createBankCard(BankCard bankCard) {
        return carWashService.createBankCard(bankCard).subscribeOn(Schedulers.io())
               .doOnNext((new Consumer() {
                    @Override
                    public void accept(Object value) {
                        this.handleResponse((Response) value);
                    }
                    public final void handleResponse(Response<BankCard> response) {
                        if(response.getStatu() == 0) {
                            BankCardRepository.getBankCardDao(BankCardRepository.this).insert(response.getData());
                        }
                    }
        }));
    }

    /**
     * id is final because the anonymous consumer captures it for the local delete.
     */
    public final Flowable<Response<BankCard>> deleteBankCard(final int id) {
        return carWashService.deleteBankCard(id).subscribeOn(Schedulers.io())
                .doOnNext((new Consumer() {
                    @Override
                    public void accept(Object value) {
                        this.handleResponse((Response) value);
                    }
                    public final void handleResponse(Response<BankCard> response) {
                        if(response.getStatu() == 0) {
                            // The local row is removed only after the server reports status 0, so
                            // a failed delete leaves the cached card in place.
                            BankCardRepository.getBankCardDao(BankCardRepository.this).deleteById(id);
                        }
                    }
        }));
    }

    /**
     * Static accessor that the anonymous consumers use to reach the private DAO field of the
     * enclosing repository.
     */
    public static final BankCardDao getBankCardDao(BankCardRepository options) {
        return options.bankCardDao;
    }


}
