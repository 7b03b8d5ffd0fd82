/*
 * Loads contact entries through ContactRepository and exposes them with the request status as
 * LiveData. loadContacts posts LOADING, then starts two io-thread subscriptions. The fetch
 * subscription turns the server response into LOADED or an error state. The observe subscription
 * pushes every emitted contact list into the contacts LiveData. Both subscriptions go into one
 * CompositeDisposable, which is cleared when the view model is cleared.
 */
package com.sysabex.carwashbusiness.ui.user.setting;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.disposables.CompositeDisposable;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import io.reactivex.functions.Consumer;

import com.sysabex.carwashbusiness.model.Contact;
import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.model.PageResponse;
import com.sysabex.carwashbusiness.repository.ContactRepository;

import java.util.List;

import javax.inject.Inject;

public final class ContactViewModel extends ViewModel
{
    private final ContactRepository contactRepository;
    private final MutableLiveData<List<Contact>> contactsLiveData;
    private final MutableLiveData<NetworkState> networkStateLiveData;
    /**
     * Holds every subscription loadContacts starts; each call adds two more, and the activity's
     * retention check keeps one view model from calling it again after recreation.
     */
    private final CompositeDisposable disposables;

    public final MutableLiveData<List<Contact>> getContactsLiveData()
    {
        return this.contactsLiveData;
    }

    public final MutableLiveData<NetworkState> getNetworkStateLiveData()
    {
        return this.networkStateLiveData;
    }

    @Override
    protected void onCleared()
    {
        super.onCleared();
        // Clearing disposes the subscriptions that are still active, so repository callbacks stop
        // posting into LiveData that no screen observes.
        this.disposables.clear();
    }

    public final void loadContacts()
    {
        // postValue is used because the callbacks run on io threads; observers receive the values
        // on the main thread.
        this.networkStateLiveData
                .postValue(NetworkState.Companion.getLOADING());
        CompositeDisposable subscriptions = this.disposables;

        Consumer responseConsumer = (new Consumer()
        {
            @Override
            public void accept(Object event)
            {
                handleResponse((PageResponse<Contact>) event);
            }

            public final void handleResponse(PageResponse<Contact> response)
            {
                // Any non-zero statu counts as a failure, and the server's msg becomes the error
                // state; 0 gives LOADED.
                if (response.getStatu() != 0)
                {
                    getNetworkStateLiveData().postValue(NetworkState.Companion
                            .error(response.getMsg()));
                }
                else
                {
                    getNetworkStateLiveData().postValue(NetworkState.Companion.getLOADED());
                }

            }
        });
        Consumer errorConsumer = new Consumer()
        {
            @Override
            public void accept(Object event)
            {
                handleError((Throwable) event);
            }

            public final void handleError(Throwable it)
            {
                it.printStackTrace();
                getNetworkStateLiveData().postValue(NetworkState.Companion.error(it.getMessage()));
            }
        };

        // The fetch result only drives the network state; the contacts themselves reach the screen
        // through the observeContacts subscription below.
        subscriptions.add(this.contactRepository
                .fetchContacts()
                .subscribeOn(Schedulers.io())
                .subscribe(responseConsumer, errorConsumer));


        subscriptions = this.disposables;


        Consumer contactsConsumer = new Consumer()
        {
            @Override
            public void accept(Object event)
            {
                handleContacts((List<Contact>) event);
            }

            public final void handleContacts(List<Contact> contacts)
            {
                getContactsLiveData().postValue(contacts);
            }
        };
        // Each list that observeContacts emits is posted as-is; a failure on this stream is only
        // printed by ErrorLogger and does not change the network state.
        subscriptions.add(this.contactRepository
                .observeContacts()
                .subscribeOn(Schedulers.io())
                .subscribe(contactsConsumer, (Consumer) ErrorLogger.instance));
    }

    @Inject
    public ContactViewModel(ContactRepository contactRepository)
    {
        super();
        this.contactRepository = contactRepository;
        this.contactsLiveData = new MutableLiveData<>();
        this.networkStateLiveData = new MutableLiveData<>();
        this.disposables = new CompositeDisposable();
    }
}
