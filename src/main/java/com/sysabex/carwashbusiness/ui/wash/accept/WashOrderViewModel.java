/*
 * Backs the accept-order screen with LiveData for one appointment and the actions on it: loading
 * the stored user, fetching, cancelling, taking the order and answering a dispatch. Network calls
 * subscribe on the io scheduler and report only through postValue, so results arrive off the main
 * thread. A reply status of 0 means success. For most actions, other statuses send their msg to
 * the shared message LiveData; cancelAppointment reports them in cancelState instead. All
 * subscriptions share one CompositeDisposable that onCleared clears.
 */
package com.sysabex.carwashbusiness.ui.wash.accept;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.sysabex.carwashbusiness.model.Appointment;
import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.model.Response;
import com.sysabex.carwashbusiness.model.UserInfo;
import com.sysabex.carwashbusiness.network.CarWashApi;
import com.sysabex.carwashbusiness.repository.UserRepository;

import javax.inject.Inject;

public final class WashOrderViewModel extends ViewModel {
   private final MutableLiveData<Appointment> appointment;
   private final MutableLiveData<UserInfo> user;
   /**
    * Shared sink for server msg text from loadAppointment, dispatch and updateStatus, and for
    * exception messages from dispatch and updateStatus.
    */
   private final MutableLiveData<String> message;
   private final MutableLiveData<NetworkState> appointmentState;
   /**
    * Busy flag for takingOrder: true when dispatch starts, and false again on both response and
    * error.
    */
   private final MutableLiveData<Boolean> dispatched;
   /**
    * Holds the appointment returned by a successful takingOrder, separate from the one that
    * loadAppointment fills.
    */
   private final MutableLiveData<Appointment> appointmentResult;
   private final MutableLiveData<NetworkState> cancelState;
   /**
    * Result of updateStatus: true only when the sent status was 1 and the server answered 0.
    */
   private final MutableLiveData<Boolean> acceptResult;
   private final CompositeDisposable disposables;
   private final CarWashApi carWashService;
   private final UserRepository userRepository;

   @Inject
   public WashOrderViewModel(CarWashApi carWashService, UserRepository userRepository) {
      super();
      this.carWashService = carWashService;
      this.userRepository = userRepository;
      this.appointment = new MutableLiveData();
      this.user = new MutableLiveData();
      this.message = new MutableLiveData();
      this.appointmentState = new MutableLiveData();
      this.dispatched = new MutableLiveData();
      this.appointmentResult = new MutableLiveData();
      this.cancelState = new MutableLiveData();
      this.acceptResult = new MutableLiveData();
      this.disposables = new CompositeDisposable();
   }

   public final MutableLiveData<Appointment> getAppointment() {
      return this.appointment;
   }

   public final MutableLiveData<UserInfo> getUser() {
      return this.user;
   }

   public final MutableLiveData<String> getMessage() {
      return this.message;
   }

   public final MutableLiveData<NetworkState> getAppointmentState() {
      return this.appointmentState;
   }

   public final MutableLiveData<Boolean> getDispatched() {
      return this.dispatched;
   }

   public final MutableLiveData<Appointment> getAppointmentResult() {
      return this.appointmentResult;
   }

   public final MutableLiveData<NetworkState> getCancelState() {
      return this.cancelState;
   }

   public final MutableLiveData<Boolean> getAcceptResult() {
      return this.acceptResult;
   }

   protected void onCleared() {
      super.onCleared();
      // Disposing here stops pending callbacks from posting into LiveData that no observer will
      // read.
      this.disposables.clear();
   }

   public final void loadUser() {
      // No subscribeOn is set, so the thread comes from the repository's stream; errors are only
      // printed.
      this.disposables.add(this.userRepository.loadUserFromDb().subscribe((Consumer)(new Consumer() {
         public void accept(Object value) {
            this.handleUser((UserInfo)value);
         }

         public final void handleUser(UserInfo info) {
            WashOrderViewModel.this.getUser().postValue(info);
         }
      }), (Consumer)PrintErrorConsumer.INSTANCE));
   }

   public final void loadAppointment(long appointmentId) {
      this.appointmentState.postValue(NetworkState.Companion.getLOADING());
      this.disposables.add(this.carWashService.getAppointment(appointmentId).subscribeOn(Schedulers.io()).subscribe((Consumer)(new Consumer() {
         public void accept(Object value) {
            this.handleResponse((Response)value);
         }

         public final void handleResponse(Response<Appointment> response) {
            // LOADED is posted for every response, even a non-zero status, so such a failure shows
            // only through message and not as an error state.
            WashOrderViewModel.this.getAppointmentState().postValue(NetworkState.Companion.getLOADED());
            if(response.getStatu() == 0) {
               WashOrderViewModel.this.getAppointment().postValue(response.getData());
            } else {
               WashOrderViewModel.this.getMessage().postValue(response.getMsg());
            }

         }
      }), (Consumer)(new Consumer() {
         public void accept(Object value) {
            this.handleError((Throwable)value);
         }

         public final void handleError(Throwable error) {
            error.printStackTrace();
            // Transport failures, unlike bad statuses, show up as an error in appointmentState
            // rather than in message.
            WashOrderViewModel.this.getAppointmentState().postValue(NetworkState.Companion.error(error.getMessage()));
         }
      })));
   }

   public final void cancelAppointment(long appointmentId, String reason) {
      this.cancelState.postValue(NetworkState.Companion.getLOADING());
      this.disposables.add(this.carWashService.cancelAppointment(appointmentId, reason).subscribeOn(Schedulers.io()).subscribe((Consumer)(new Consumer() {
         public void accept(Object value) {
            this.handleResponse((Response)value);
         }

         public final void handleResponse(Response<Appointment> response) {
            // LOADED goes out first and is replaced by error for a non-zero status. Because
            // postValue keeps only the latest pending value, observers may receive just the error.
            WashOrderViewModel.this.getCancelState().postValue(NetworkState.Companion.getLOADED());
            if(response.getStatu() != 0) {
               WashOrderViewModel.this.getCancelState().postValue(NetworkState.Companion.error(response.getMsg()));
            }

         }
      }), (Consumer)(new Consumer() {
         public void accept(Object value) {
            this.handleError((Throwable)value);
         }

         public final void handleError(Throwable error) {
            error.printStackTrace();
            WashOrderViewModel.this.getCancelState().postValue(NetworkState.Companion.error(error.getMessage()));
         }
      })));
   }

   public final void dispatch(long appointmentId) {
      // Set before the request starts so observers can block a second tap while takingOrder runs.
      this.dispatched.postValue(Boolean.valueOf(true));
      this.disposables.add(this.carWashService.takingOrder(appointmentId).subscribeOn(Schedulers.io()).subscribe((Consumer)(new Consumer() {
         public void accept(Object value) {
            this.handleResponse((Response)value);
         }

         public final void handleResponse(Response<Appointment> response) {
            WashOrderViewModel.this.getDispatched().postValue(Boolean.valueOf(false));
            if(response.getStatu() == 0) {
               // Success data goes to appointmentResult, leaving the loaded appointment untouched.
               WashOrderViewModel.this.getAppointmentResult().postValue(response.getData());
            } else {
               WashOrderViewModel.this.getMessage().postValue(response.getMsg());
            }

         }
      }), (Consumer)(new Consumer() {
         public void accept(Object value) {
            this.handleError((Throwable)value);
         }

         public final void handleError(Throwable error) {
            error.printStackTrace();
            WashOrderViewModel.this.getDispatched().postValue(Boolean.valueOf(false));
            WashOrderViewModel.this.getMessage().postValue(error.getMessage());
         }
      })));
   }

   /**
    * status is sent to acceptDispatch as given. The reply decides only between message and
    * acceptResult, and its data is ignored.
    */
   public final void updateStatus(final int status, long id) {
      this.disposables.add(this.carWashService.acceptDispatch(status, id).subscribeOn(Schedulers.io()).subscribe((Consumer)(new Consumer() {
         public void accept(Object value) {
            this.handleResponse((Response)value);
         }

         public final void handleResponse(Response<? extends Object> response) {
            if(response.getStatu() != 0) {
               WashOrderViewModel.this.getMessage().postValue(response.getMsg());
            } else {
               // For example, status 1 posts true, while status 2 or any other value posts false,
               // even though the call succeeded.
               WashOrderViewModel.this.getAcceptResult().postValue(Boolean.valueOf(status == 1));
            }

         }
      }), (Consumer)(new Consumer() {
         public void accept(Object value) {
            this.handleError((Throwable)value);
         }

         public final void handleError(Throwable error) {
            error.printStackTrace();
            WashOrderViewModel.this.getMessage().postValue(error.getMessage());
         }
      })));
   }
}
