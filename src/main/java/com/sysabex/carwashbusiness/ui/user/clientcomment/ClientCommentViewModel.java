/*
 * Loads the user's info and pages of client comments on io threads and publishes the results
 * through live data that the activity observes. loadPage asks for ten comments per page, passing
 * createTime and desc. It keeps one accumulated list that a successful page 1 clears, and every
 * page with rows posts a copy of that list. Other live data carry the overall network state,
 * whether page 1 came back empty, and an integer footer state: 1 while a later page loads, 2 when
 * a later page has no rows, 3 on failure. All subscriptions go into one CompositeDisposable, which
 * is cleared with the view model.
 */
package com.sysabex.carwashbusiness.ui.user.clientcomment;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.sysabex.carwashbusiness.network.CarWashApi;
import com.sysabex.carwashbusiness.model.Comment;
import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.model.PageResponse;
import com.sysabex.carwashbusiness.model.UserInfo;
import com.sysabex.carwashbusiness.repository.UserRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

public final class ClientCommentViewModel extends ViewModel {
    private final MutableLiveData<NetworkState> networkState;
    private final MutableLiveData<List<Comment>> comments;
    private final MutableLiveData<Boolean> emptyState;

    public final MutableLiveData<NetworkState> getNetworkState() {
        return this.networkState;
    }

    public final MutableLiveData<List<Comment>> getComments() {
        return this.comments;
    }

    public final MutableLiveData<Boolean> getEmptyState() {
        return this.emptyState;
    }

    private final MutableLiveData<Integer> loadMoreState;
    private final MutableLiveData<UserInfo> userInfo;
    /**
     * Grows across pages and is changed only inside the comment subscription's callback. Page 1
     * clears it before adding rows.
     */
    private final ArrayList<Comment> commentList;
    private final CarWashApi carWashService;
    private final UserRepository userRepository;

    public final MutableLiveData<Integer> getLoadMoreState() {
        return this.loadMoreState;
    }

    public final MutableLiveData<UserInfo> getUserInfo() {
        return this.userInfo;
    }

    @Inject
    public ClientCommentViewModel(CarWashApi carWashService, UserRepository userRepository) {
        super();
        this.carWashService = carWashService;
        this.userRepository = userRepository;
        this.networkState = new MutableLiveData<>();
        this.comments = new MutableLiveData<>();
        this.emptyState = new MutableLiveData<>();
        this.loadMoreState = new MutableLiveData<>();
        this.userInfo = new MutableLiveData<>();
        this.commentList = new ArrayList<>();
        this.disposables = new CompositeDisposable();
    }

    private final CompositeDisposable disposables;

    @Override
    protected void onCleared() {
        super.onCleared();
        // Clearing disposes pending requests, so their callbacks stop posting once the view model
        // is gone.
        this.disposables.clear();
    }

    public final void loadUserInfo() {
        // Without observeOn the consumer runs on an io thread, so it must use postValue rather
        // than setValue.
        this.disposables.add(this.userRepository.loadUserFromDb().subscribeOn(Schedulers.io()).subscribe((Consumer)(new Consumer<UserInfo>() {
            @Override
            public void accept(UserInfo info) {
                ClientCommentViewModel.this.userInfo.postValue(info);
            }
        }), (Consumer)ThrowableLogger.INSTANCE));
    }

    public final void loadPage(final int page) {
        if(page==1){
            // Page 1 sets the full loading state. Later pages only flag the footer and leave
            // networkState alone until the response arrives.
            this.networkState.postValue(NetworkState.Companion.getLOADING());
        }else{
            this.loadMoreState.postValue(Integer.valueOf(1));
        }

        // The offset is (page - 1) * 10 with a page size of 10. For page 3 that asks for 10 rows
        // starting at offset 20.
        this.disposables.add(this.carWashService.getCommentList((page - 1) * 10, 10, "", "createTime", "desc").subscribeOn(Schedulers.io()).subscribe((Consumer)(new Consumer<PageResponse<Comment>>() {
            @Override
            public void accept(PageResponse<Comment> response) {
                // LOADED is posted before the status is checked, so an error posted next replaces
                // it.
                ClientCommentViewModel.this.networkState.postValue(NetworkState.Companion.getLOADED());
                // A status other than -1 or 0 posts nothing beyond LOADED.
                switch(response.getStatu()){
                case -1:
                    ClientCommentViewModel.this.networkState.postValue(NetworkState.Companion.error(response.getMsg()));
                    ClientCommentViewModel.this.loadMoreState.postValue(Integer.valueOf(3));
                    return;
                case 0:
                    if(page==1){
                        ClientCommentViewModel.this.commentList.clear();
                        List<Comment> pageRows = response.getData().getRows();
                        // Empty is true only for a non-null, empty first page. Null rows post
                        // false.
                        ClientCommentViewModel.this.emptyState.postValue(Boolean.valueOf(pageRows != null && pageRows.isEmpty()));
                    }

                    List<Comment> rows = response.getData().getRows();
                    if(rows != null && !rows.isEmpty()){
                        ArrayList<Comment> list = ClientCommentViewModel.this.commentList;
                        Collection newRows = (Collection)response.getData().getRows();
                        list.addAll(newRows);
                        // Posting a fresh copy means observers never hold the list that this
                        // callback keeps changing.
                        ClientCommentViewModel.this.comments.postValue(new ArrayList<Comment>(ClientCommentViewModel.this.commentList));
                    }else if(page!=1){
                        // An empty or null later page posts 2. An empty page 1 posts nothing here,
                        // because emptyState already covers it.
                        ClientCommentViewModel.this.loadMoreState.postValue(Integer.valueOf(2));
                    }
                }

            }
        }), (Consumer)(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                // A thrown error leads to the same states as a -1 status: an error state with its
                // message, and footer state 3.
                e.printStackTrace();
                ClientCommentViewModel.this.networkState.postValue(NetworkState.Companion.error(e.getMessage()));
                ClientCommentViewModel.this.loadMoreState.postValue(Integer.valueOf(3));
            }
        })));
    }
}
