/*
 * Holds the state behind both withdraw screens: the withdrawal history pages, the withdrawal being
 * built, the stored user and auth, and the bank card. Each load subscribes to an RxJava call and
 * pushes its results into MutableLiveData with postValue, since the callbacks may run off the main
 * thread. Every subscription joins one CompositeDisposable, which is cleared in onCleared. The
 * bank card loads through the tag: setTag triggers loadBankCards, and bankCard switches to the
 * LiveData that each Resource carries.
 */
package com.sysabex.carwashbusiness.ui.user.withdraw;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;

import com.sysabex.carwashbusiness.model.BankCard;
import com.sysabex.carwashbusiness.model.DrawCash;
import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.model.PageResponse;
import com.sysabex.carwashbusiness.model.Response;
import com.sysabex.carwashbusiness.model.UserAuth;
import com.sysabex.carwashbusiness.model.UserInfo;
import com.sysabex.carwashbusiness.network.CarWashApi;
import com.sysabex.carwashbusiness.repository.BankCardRepository;
import com.sysabex.carwashbusiness.repository.Resource;
import com.sysabex.carwashbusiness.repository.UserRepository;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public final class WithdrawViewModel extends ViewModel {
    private final MutableLiveData<NetworkState> networkState;
    private final CompositeDisposable disposables;
    private final MutableLiveData<UserInfo> userInfo;
    private final MutableLiveData<UserAuth> userAuth;
    private final MutableLiveData<List<DrawCash>> drawCashList;
    private final MutableLiveData<Boolean> emptyState;
    // Footer state of the list: 1 while loading more, 2 when no more rows came, 3 after a failure.
    private final MutableLiveData<Integer> loadMoreState;
    /**
     * Backing list for drawCashList. A copy is posted each time, so observers never hold this
     * mutable list.
     */
    private final ArrayList<DrawCash> drawCashes;
    /**
     * The withdrawal being built: loadUserInfo fills in its userId and withdraw sends it, while
     * getDrawCash returns this same object for callers to fill.
     */
    private DrawCash drawCash;
    private final MutableLiveData<String> tag;
    private final LiveData<Resource<BankCard>> bankCardResource;
    private final LiveData<BankCard> bankCard;
    private final UserRepository userRepository;
    private final BankCardRepository bankCardRepository;
    private final CarWashApi carWashService;

    public final MutableLiveData<NetworkState> getNetworkState() {
        return this.networkState;
    }

    public final CompositeDisposable getDisposables() {
        return this.disposables;
    }

    public final MutableLiveData<UserInfo> getUserInfo() {
        return this.userInfo;
    }

    public final MutableLiveData<UserAuth> getUserAuth() {
        return this.userAuth;
    }

    public final MutableLiveData<List<DrawCash>> getDrawCashList() {
        return this.drawCashList;
    }

    public final MutableLiveData<Boolean> getEmptyState() {
        return this.emptyState;
    }

    public final MutableLiveData<Integer> getLoadMoreState() {
        return this.loadMoreState;
    }

    public final DrawCash getDrawCash() {
        return this.drawCash;
    }

    public final LiveData<BankCard> getBankCard() {
        return this.bankCard;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Disposes every subscription added here, including any added through the container passed
        // to loadBankCards.
        this.disposables.clear();
    }

    public final void setTag(String tag) {
        // Uses setValue, so it must be called on the main thread; an equal tag is ignored, so the
        // bank cards are not fetched again.
        if (!tag.equals(this.tag.getValue())) {
            this.tag.setValue(tag);
        }
    }

    public final void loadUserInfo() {
        this.disposables.add(this.userRepository.loadUserFromDb().subscribe(new Consumer<UserInfo>() {
            @Override
            public final void accept(UserInfo info) {
                WithdrawViewModel.this.getUserInfo().postValue(info);
                // Copies the user id into drawCash so that a later withdraw carries it.
                WithdrawViewModel.this.getDrawCash().setUserId(info.getUserId());
            }
        }, UserInfoErrorConsumer.INSTANCE));
    }

    public final void loadUserAuth() {
        // The result of the remote fetch is thrown away; userAuth is filled only by the database
        // subscription on the next line.
        this.disposables.add(this.userRepository.fetchUserAuth().subscribe(UserAuthResponseConsumer.INSTANCE, UserAuthErrorConsumer.INSTANCE));
        this.disposables.add(this.userRepository.loadUserAuthFromDb().subscribe(new Consumer<UserAuth>() {
            @Override
            public final void accept(UserAuth auth) {
                WithdrawViewModel.this.getUserAuth().postValue(auth);
            }
        }, WithdrawAuthErrorConsumer.INSTANCE));
    }

    public final void withdraw() {
        // LOADING is posted before the request. A statu of 0 counts as success and refreshes the
        // user before LOADED is posted; any other statu, or a thrown error, posts an error with
        // its message.
        this.networkState.postValue(NetworkState.Companion.getLOADING());
        // Runs on the io scheduler with no observeOn, so both callbacks run off the main thread
        // and must use postValue.
        this.disposables.add(this.carWashService.createWithdrawal(this.drawCash).subscribeOn(Schedulers.io()).subscribe(new Consumer<Response<DrawCash>>() {
            @Override
            public final void accept(Response<DrawCash> it) {
                if (it.getStatu() != 0) {
                    WithdrawViewModel.this.getNetworkState().postValue(NetworkState.Companion.error(it.getMsg()));
                } else {
                    WithdrawViewModel.this.fetchUser();
                    WithdrawViewModel.this.getNetworkState().postValue(NetworkState.Companion.getLOADED());
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable it) {
                it.printStackTrace();
                WithdrawViewModel.this.getNetworkState().postValue(NetworkState.Companion.error(it.getMessage()));
            }
        }));
    }

    private final void fetchUser() {
        // Subscribes with no handlers, so whatever the call emits is ignored.
        this.disposables.add(this.userRepository.fetchUser().subscribe());
    }

    public final void loadPage(final int page) {
        if (page == 1) {
            this.networkState.postValue(NetworkState.Companion.getLOADING());
        } else {
            this.loadMoreState.postValue(1);
        }

        // Pages hold 10 rows: the first two arguments are (page - 1) * 10 and 10, so page 3 asks
        // for 20 and 10.
        this.disposables.add(this.carWashService.getWithdrawalList((page - 1) * 10, 10, "", "createTime", "desc").subscribeOn(Schedulers.io()).subscribe(new Consumer<PageResponse<DrawCash>>() {
            @Override
            public final void accept(PageResponse<DrawCash> it) {
                // LOADED is posted even when the server reports an error; the error posted next
                // replaces it, and because both use postValue an observer may see only the last of
                // the two.
                WithdrawViewModel.this.getNetworkState().postValue(NetworkState.Companion.getLOADED());
                if (it.getStatu() != 0) {
                    WithdrawViewModel.this.getNetworkState().postValue(NetworkState.Companion.error(it.getMsg()));
                } else synchronized (WithdrawViewModel.this.drawCashes) {
                    if (page == 1) {
                        WithdrawViewModel.this.drawCashes.clear();
                        List<DrawCash> firstRows = it.getData().getRows();
                        // The empty state is set only from page 1: true for no rows, false
                        // otherwise, and null if rows is null.
                        WithdrawViewModel.this.getEmptyState().postValue(firstRows != null ? Boolean.valueOf(firstRows.isEmpty()) : null);
                    }

                    List<DrawCash> rows = it.getData().getRows();
                    if (rows != null && !rows.isEmpty()) {
                        WithdrawViewModel.this.drawCashes.addAll(it.getData().getRows());
                        // Page 1 with 10 rows and then page 2 with 4 rows posts lists of 10 and
                        // then 14.
                        WithdrawViewModel.this.getDrawCashList().postValue(new ArrayList<>(WithdrawViewModel.this.drawCashes));
                    } else if (page != 1) {
                        WithdrawViewModel.this.getLoadMoreState().postValue(2);
                    }
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable it) {
                // A failure on any page, page 1 included, posts both an error and footer state 3.
                WithdrawViewModel.this.getNetworkState().postValue(NetworkState.Companion.error(it.getMessage()));
                WithdrawViewModel.this.getLoadMoreState().postValue(3);
                it.printStackTrace();
            }
        }));
    }

    @Inject
    public WithdrawViewModel(CarWashApi carWashService, UserRepository userRepository, BankCardRepository bankCardRepository) {
        super();
        this.carWashService = carWashService;
        this.userRepository = userRepository;
        this.bankCardRepository = bankCardRepository;
        this.networkState = new MutableLiveData<>();
        this.disposables = new CompositeDisposable();
        this.userInfo = new MutableLiveData<>();
        this.userAuth = new MutableLiveData<>();
        this.drawCashList = new MutableLiveData<>();
        this.emptyState = new MutableLiveData<>();
        this.loadMoreState = new MutableLiveData<>();
        this.drawCashes = new ArrayList<>();
        this.drawCash = new DrawCash();
        this.tag = new MutableLiveData<>();
        // Every new tag reloads the bank cards.
        this.bankCardResource = Transformations.map(this.tag, new Function<String, Resource<BankCard>>() {
            @Override
            public Resource<BankCard> apply(String it) {
                return WithdrawViewModel.this.bankCardRepository.loadBankCards(WithdrawViewModel.this.getDisposables());
            }
        });
        // switchMap follows the LiveData inside each new Resource and drops the previous one.
        this.bankCard = Transformations.switchMap(this.bankCardResource, BankCardMapper.INSTANCE);
    }
}
