/*
 * Loads income figures for a given type over the network and returns them as a Resource with a
 * retry action. loadIncome builds one pair of LiveData, wraps the request in a local loader
 * object, runs it once and hands the same loader back as the retry, so every retry reuses those
 * LiveData and the caller's CompositeDisposable.
 */
package com.sysabex.carwashbusiness.repository;

import io.reactivex.disposables.CompositeDisposable;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.sysabex.carwashbusiness.model.Income;
import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.network.CarWashApi;
import com.sysabex.carwashbusiness.util.SchedulerProvider;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;
import javax.inject.Singleton;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

@Singleton
public final class IncomeRepository {
   private final CarWashApi api;

   public final Resource<Income> loadIncome(final CompositeDisposable disposable,
         final String type) {
      // Created once per loadIncome call and captured by the loader, so retries publish into the
      // same objects the caller observes.
      final MutableLiveData networkState = new MutableLiveData<>();
      final MutableLiveData incomeData = new MutableLiveData<>();
      // 加载收入数据，同时作为重试操作返回
      final class IncomeLoader extends Lambda implements Function0 {
         @Override
         public Object invoke() {
            // Unit is returned to satisfy the Kotlin Function0 signature.
            load();
            return Unit.INSTANCE;
         }

         public final void load() {
            // Each attempt, including a retry after an error, first resets the state to loading.
            networkState.postValue(NetworkState.Companion.getLOADING());
            // Each attempt adds a new subscription to the caller's disposable, and type is
            // captured from the loadIncome call and reused unchanged on retry.
            disposable.add(IncomeRepository.getApi(IncomeRepository.this).getProfit(type)
                  .subscribeOn(Schedulers.io())
                  .map(SchedulerProvider.unwrapResponse())
                  .subscribe(new Consumer() {
                     @Override
                     public void accept(Object value) {
                        handleIncome((Income) value);
                     }

                     public final void handleIncome(Income income) {
                        networkState.postValue(NetworkState.Companion.getLOADED());
                        incomeData.postValue(income);
                     }
                  }, new Consumer() {
                     @Override
                     public void accept(Object value) {
                        handleError((Throwable) value);
                     }

                     public final void handleError(Throwable error) {
                        error.printStackTrace();
                        networkState.postValue(NetworkState.Companion.error(error.getMessage()));
                     }
                  }));
         }

         IncomeLoader() {
            // The 0 passed to Lambda is its parameter count, matching Function0.
            super(0);
         }
      }
      Function0 retry = new IncomeLoader();
      // The first request starts here, before the Resource is returned.
      retry.invoke();
      // The loader doubles as the retry callback in the returned Resource.
      return new Resource<Income>((LiveData) incomeData, (LiveData) networkState, retry, null, 8, null);
   }

   @Inject
   public IncomeRepository(CarWashApi api) {
      this.api = api;
   }

   /**
    * Static accessor that the local loader uses to reach the private api field.
    */
   public static final CarWashApi getApi(IncomeRepository repository) {
      return repository.api;
   }
}
