/*
 * Drives a two-step flow through LiveData. sendSms asks the API to transfer an appointment to a
 * phone number and reports the outcome in transferState. transferOrder posts a parameter map to
 * the API's SMS endpoint and, on success, starts a countdown whose ticks go to countdown, with
 * smsState turning LOADED at the end. Every request and timer subscription joins one
 * CompositeDisposable. Results arrive on background threads, so every LiveData write uses
 * postValue.
 */
package com.sysabex.carwashbusiness.ui.wash.accept;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import com.sysabex.carwashbusiness.model.Empty;
import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.model.Response;
import com.sysabex.carwashbusiness.network.CarWashApi;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public final class TransferOrderViewModel extends ViewModel {
   private final CarWashApi carWashService;
   private final CompositeDisposable disposables;
   /**
    * Follows transferOrder plus the countdown after it: LOADING on start, error on a bad status or
    * failure, and LOADED only when the countdown reaches zero.
    */
   private final MutableLiveData<NetworkState> smsState;
   private final MutableLiveData<NetworkState> transferState;
   private final MutableLiveData<Long> countdown;

   @Inject
   public TransferOrderViewModel(CarWashApi carWashService) {
      super();
      this.carWashService = carWashService;
      this.disposables = new CompositeDisposable();
      this.smsState = new MutableLiveData();
      this.transferState = new MutableLiveData();
      this.countdown = new MutableLiveData();
   }

   public final MutableLiveData<NetworkState> getSmsState() {
      return this.smsState;
   }

   public final MutableLiveData<NetworkState> getTransferState() {
      return this.transferState;
   }

   public final MutableLiveData<Long> getCountdown() {
      return this.countdown;
   }

   protected void onCleared() {
      super.onCleared();
      // clear() disposes every added subscription, so a late response or countdown tick no longer
      // posts into these LiveData after the ViewModel is gone.
      this.disposables.clear();
   }

   public final void sendSms(long appointmentId, String phone, String sms) {
      // There is no observeOn in this chain, so both callbacks below run on an io thread, where
      // only postValue may update LiveData.
      this.transferState.postValue(NetworkState.Companion.getLOADING());
      this.disposables.add(this.carWashService.transferAppointment(appointmentId, phone, sms).subscribeOn(Schedulers.io()).subscribe((Consumer)(new Consumer() {
         public void accept(Object value) {
            this.handleResponse((Response)value);
         }

         public final void handleResponse(Response<Empty> response) {
            // Any status other than 0 is treated as failure and shows the server's msg; only 0
            // yields LOADED.
            if(response.getStatu() != 0) {
               TransferOrderViewModel.this.getTransferState().postValue(NetworkState.Companion.error(response.getMsg()));
            } else {
               TransferOrderViewModel.this.getTransferState().postValue(NetworkState.Companion.getLOADED());
            }

         }
      }), (Consumer)(new Consumer() {
         public void accept(Object value) {
            this.handleError((Throwable)value);
         }

         public final void handleError(Throwable error) {
            error.printStackTrace();
            TransferOrderViewModel.this.getTransferState().postValue(NetworkState.Companion.error(error.getMessage()));
         }
      })));
   }

   public final void transferOrder(Map<String, String> params) {
      this.smsState.postValue(NetworkState.Companion.getLOADING());
      // Unlike sendSms, this chain moves its callbacks to the main thread with observeOn.
      this.disposables.add(this.carWashService.sendSms(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer)(new Consumer() {
         public void accept(Object value) {
            this.handleResponse((Response)value);
         }

         public final void handleResponse(Response<Empty> response) {
            // Status 0 posts nothing here: smsState stays LOADING until the countdown reaches 0,
            // so the SMS looks in progress for the whole countdown.
            switch(response.getStatu()) {
            default:
               TransferOrderViewModel.this.getSmsState().postValue(NetworkState.Companion.error(response.getMsg()));
               break;
            case 0:
               TransferOrderViewModel.this.startCountdown();
            }

         }
      }), (Consumer)(new Consumer() {
         public void accept(Object value) {
            this.handleError((Throwable)value);
         }

         public final void handleError(Throwable error) {
            error.printStackTrace();
            TransferOrderViewModel.this.getSmsState().postValue(NetworkState.Companion.error(error.getMessage()));
         }
      })));
   }

   // Emits the remaining seconds from 120 down to 0, one per second.
   private final void startCountdown() {
      // interval emits 0, 1, 2, … starting one second after subscription; take(121) stops after
      // 120, and the mapper turns 0..120 into 120..0. For example, the value 30 becomes 90. The
      // timer runs on interval's own scheduler, and its errors are dropped.
      this.disposables.add(Flowable.interval(1L, TimeUnit.SECONDS).take(121L).map((Function)CountdownMapper.INSTANCE).subscribe((Consumer)(new Consumer() {
         public void accept(Object value) {
            this.handleCountdown((Long)value);
         }

         public final void handleCountdown(Long remaining) {
            // Positive values are posted unchanged; the final 0 posts 0 and then ends the flow by
            // marking smsState LOADED.
            if(remaining.longValue() > 0L) {
               TransferOrderViewModel.this.getCountdown().postValue(remaining);
            } else {
               TransferOrderViewModel.this.getCountdown().postValue(Long.valueOf(0L));
               TransferOrderViewModel.this.getSmsState().postValue(NetworkState.Companion.getLOADED());
            }

         }
      }), (Consumer)IgnoreErrorConsumer.INSTANCE));
   }
}
