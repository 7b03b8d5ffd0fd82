package com.sysabex.carwashbusiness.ui.user.wallet;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.model.Transaction;
import com.sysabex.carwashbusiness.model.UserAuth;
import com.sysabex.carwashbusiness.model.UserInfo;
import com.sysabex.carwashbusiness.network.CarWashApi;
import com.sysabex.carwashbusiness.repository.UserRepository;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * State of the wallet: the stored user (its balances), the certification and the transactions,
 * paged 10 at a time, newest first. Page 1 posts the network state; later pages post the footer
 * state (1 loading, 2 no more, 3 failed).
 */
public final class WalletViewModel extends ViewModel {
  private final CarWashApi carWashService;
  private final UserRepository userRepository;
  private final CompositeDisposable disposables = new CompositeDisposable();
  private final MutableLiveData<NetworkState> networkState = new MutableLiveData<>();
  private final MutableLiveData<UserInfo> userInfoLiveData = new MutableLiveData<>();
  private final MutableLiveData<UserAuth> userAuthLiveData = new MutableLiveData<>();
  private final MutableLiveData<List<Transaction>> transactionsLiveData = new MutableLiveData<>();
  private final MutableLiveData<Integer> pageState = new MutableLiveData<>();
  private final MutableLiveData<Boolean> emptyState = new MutableLiveData<>();
  /** The rows of every page loaded so far. */
  private final ArrayList<Transaction> transactions = new ArrayList<>();
  /** Bumped on every page 1 load, so replies of earlier loads are dropped; guarded by transactions. */
  private int loadGeneration;

  @Inject
  public WalletViewModel(CarWashApi carWashService, UserRepository userRepository) {
    this.carWashService = carWashService;
    this.userRepository = userRepository;
  }

  public final MutableLiveData<NetworkState> getNetworkState() {
    return networkState;
  }

  public final MutableLiveData<UserInfo> getUserInfoLiveData() {
    return userInfoLiveData;
  }

  public final MutableLiveData<UserAuth> getUserAuthLiveData() {
    return userAuthLiveData;
  }

  public final MutableLiveData<List<Transaction>> getTransactionsLiveData() {
    return transactionsLiveData;
  }

  public final MutableLiveData<Integer> getPageState() {
    return pageState;
  }

  public final MutableLiveData<Boolean> getEmptyState() {
    return emptyState;
  }

  /** Follows the stored user, so a later fetchUser shows its new balances. */
  public final void loadUserInfo() {
    disposables.add(userRepository.loadUserFromDb()
        .subscribe(userInfoLiveData::postValue, Throwable::printStackTrace));
  }

  /** Fetches the certification into the database and follows the stored one. */
  public final void loadUserAuth() {
    disposables.add(userRepository.fetchUserAuth().subscribe(response -> { }, Throwable::printStackTrace));
    disposables.add(userRepository.loadUserAuthFromDb()
        .subscribe(userAuthLiveData::postValue, Throwable::printStackTrace));
  }

  /** Fetches the user; storing it makes loadUserInfo's stream emit again. */
  public final void refreshUserStatus() {
    disposables.add(userRepository.fetchUser().subscribe(response -> { }, Throwable::printStackTrace));
  }

  public final void loadTransactions(final int page) {
    if (page == 1) {
      networkState.postValue(NetworkState.Companion.getLOADING());
    } else {
      pageState.postValue(1);
    }
    final int generation;
    synchronized (transactions) {
      if (page == 1) {
        loadGeneration++;
      }
      generation = loadGeneration;
    }
    disposables.add(carWashService.getTransactionList((page - 1) * 10, 10, "", "createTime", "desc")
        .subscribeOn(Schedulers.io())
        .subscribe(response -> {
          synchronized (transactions) {
            if (generation != loadGeneration) {
              return;
            }
            if (response.getStatu() != 0) {
              networkState.postValue(NetworkState.Companion.error(response.getMsg()));
              pageState.postValue(3);
              return;
            }
            networkState.postValue(NetworkState.Companion.getLOADED());
            List<Transaction> rows = response.getData().getRows();
            if (page == 1) {
              // Posted before the rows: the wallet clears its rows on this.
              transactions.clear();
              emptyState.postValue(rows == null || rows.isEmpty());
            }
            if (rows != null && !rows.isEmpty()) {
              transactions.addAll(rows);
              transactionsLiveData.postValue(new ArrayList<>(transactions));
            } else if (page != 1) {
              pageState.postValue(2);
            }
          }
        }, throwable -> {
          throwable.printStackTrace();
          synchronized (transactions) {
            if (generation != loadGeneration) {
              return;
            }
            networkState.postValue(NetworkState.Companion.error(throwable.getMessage()));
            pageState.postValue(3);
          }
        }));
  }

  @Override
  protected void onCleared() {
    super.onCleared();
    disposables.clear();
  }
}
