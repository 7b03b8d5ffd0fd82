/*
 * Turns two request triggers into LiveData streams for the invite-code screen. Setting
 * inviteCodeTagTrigger maps to one QR-code fetch from UserRepository. switchMap splits that
 * Resource into the list exposed by getQrCodes and the state exposed by getQrCodeNetworkState.
 * inviteCodeTrigger does the same for one shop's invite code from OrderRepository, feeding
 * inviteCode and inviteCodeNetworkState. Both fetches are given one shared CompositeDisposable
 * that is cleared when the view model is cleared.
 */
package com.sysabex.carwashbusiness.ui.user.invitecode;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;

import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.model.QrCode;
import com.sysabex.carwashbusiness.repository.OrderRepository;
import com.sysabex.carwashbusiness.repository.Resource;
import com.sysabex.carwashbusiness.repository.UserRepository;

import java.util.List;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;

public final class InviteCodeDisplayViewModel extends ViewModel {
    private final UserRepository repository;
    private final OrderRepository userAppointManagerRepository;
    private final MutableLiveData<String> inviteCodeTagTrigger;
    private final LiveData<Resource<List<QrCode>>> invitedQrCodes;
    private final LiveData<List<QrCode>> qrCodes;
    private final LiveData<NetworkState> qrCodeNetworkState;
    /**
     * Shared by both fetches. Clearing it in onCleared disposes whatever the repositories added to
     * it.
     */
    private final CompositeDisposable disposables;
    private final MutableLiveData<String> inviteCodeTrigger;
    private final LiveData<Resource<String>> inviteCodeResource;
    private final LiveData<String> inviteCode;
    private final LiveData<NetworkState> inviteCodeNetworkState;


    @Inject
    public InviteCodeDisplayViewModel(UserRepository repository,
                                      OrderRepository userAppointManagerRepository) {
        super();

        this.repository = repository;
        this.userAppointManagerRepository = userAppointManagerRepository;

        inviteCodeTagTrigger = new MutableLiveData<>();
        disposables = new CompositeDisposable();
        // Transformations.map runs the fetch on the main thread once per value set on the trigger,
        // but only while an observer of the derived streams is active. Setting the same tag again
        // still fires, since LiveData does not skip equal values. The tag is not forwarded to
        // loadQrCodes.
        LiveData<Resource<List<QrCode>>> trigger = Transformations.map(this.inviteCodeTagTrigger,
                (new Function<String, Resource<List<QrCode>>>() {
                    @Override
                    public Resource<List<QrCode>> apply(String input) {
                        return this.fetchQrCodes(input);
                    }

                    public final Resource<List<QrCode>> fetchQrCodes(String tag) {
                        return getRepository().loadQrCodes(
                                InviteCodeDisplayViewModel.getDisposables(InviteCodeDisplayViewModel.this));
                    }
                }));
        this.invitedQrCodes = trigger;
        // Both switchMaps share the one mapped Resource, so a single fetch feeds both the list and
        // its state. Each new Resource swaps in its own data and state LiveData, dropping the
        // previous ones.
        LiveData<List<QrCode>> result = Transformations.switchMap(this.invitedQrCodes, QrCodeListMapper.instance);

        this.qrCodes = result;
        LiveData<NetworkState> state = Transformations.switchMap(this.invitedQrCodes, QrCodeStateMapper.instance);

        this.qrCodeNetworkState = state;
        this.inviteCodeTrigger = new MutableLiveData<>();

        // Same pattern for the invite code, keyed by the shop id passed to requestInviteCode.
        this.inviteCodeResource = Transformations.map(this.inviteCodeTrigger, (new Function<String, Resource<String>>() {
            @Override
            public Resource<String> apply(String input) {
                return this.fetchInviteCode(input);
            }

            public final Resource<String> fetchInviteCode(String shopId) {
                OrderRepository orderRepository = getUserAppointManagerRepository();
                CompositeDisposable compositeDisposable = InviteCodeDisplayViewModel.getDisposables(InviteCodeDisplayViewModel.this);
                return orderRepository.loadInviteCode(compositeDisposable, shopId);
            }
        }));
        LiveData<String> code = Transformations.switchMap(this.inviteCodeResource, InviteCodeTextMapper.instance);

        this.inviteCode = code;
        LiveData<NetworkState> codeState = Transformations.switchMap(this.inviteCodeResource, InviteCodeStateMapper.instance);

        this.inviteCodeNetworkState = codeState;
    }

    public static final CompositeDisposable getDisposables(InviteCodeDisplayViewModel model) {
        return model.disposables;
    }

    public final UserRepository getRepository() {
        return this.repository;
    }

    public final OrderRepository getUserAppointManagerRepository() {
        return this.userAppointManagerRepository;
    }

    public final LiveData<List<QrCode>> getQrCodes() {
        return this.qrCodes;
    }

    public final LiveData<NetworkState> getQrCodeNetworkState() {
        return this.qrCodeNetworkState;
    }

    public final LiveData<String> getInviteCode() {
        return this.inviteCode;
    }

    /**
     * setValue must be called on the main thread. Each call starts a new invite-code fetch once
     * observed, even for a repeated shop id.
     */
    public final void requestInviteCode(String shopId) {
        this.inviteCodeTrigger.setValue(shopId);
    }

    public final void requestQrCodes(String tag) {
        this.inviteCodeTagTrigger.setValue(tag);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        this.disposables.clear();
    }


}
