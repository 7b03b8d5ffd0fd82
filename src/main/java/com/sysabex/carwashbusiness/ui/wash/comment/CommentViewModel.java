/*
 * Backs the comment screen by sending a new comment and fetching the selectable labels through
 * CarWashApi, then publishing the results into two LiveData holders that a view observes. Both
 * requests subscribe on the io scheduler with no observeOn, so their callbacks run off the main
 * thread and every update goes through postValue. Each subscription is kept in one
 * CompositeDisposable that is cleared when the ViewModel is cleared, which cuts off any response
 * still in flight.
 */
package com.sysabex.carwashbusiness.ui.wash.comment;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.sysabex.carwashbusiness.model.Comment;
import com.sysabex.carwashbusiness.model.Label;
import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.model.PageResponse;
import com.sysabex.carwashbusiness.model.Response;
import com.sysabex.carwashbusiness.network.CarWashApi;

import java.util.List;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public final class CommentViewModel extends ViewModel {

	private final CarWashApi carWashService;

	/**
	 * Shared by both requests: submitComment sets loading, success or error, while loadLabels
	 * writes to it only on failure.
	 */
	private final MutableLiveData<NetworkState> networkState;
	private final MutableLiveData<List<Label>> labels;

	private final CompositeDisposable disposables;

	@Inject
	public CommentViewModel(CarWashApi carWashService) {

		this.carWashService = carWashService;
		networkState = new MutableLiveData<>();
		labels = new MutableLiveData<>();

		disposables = new CompositeDisposable();
	}

	public final MutableLiveData<NetworkState> getNetworkState() {
		return networkState;
	}

	public final MutableLiveData<List<Label>> getLabels() {
		return labels;
	}

	@Override
	protected void onCleared() {
		super.onCleared();

		// Disposes every pending request so no callback posts into LiveData after the owner is
		// gone, and clear leaves the container usable.
		disposables.clear();
	}

	public final void submitComment(Comment comment) {

		networkState.postValue(NetworkState.Companion.getLOADING());

		disposables.add(carWashService.createComment(comment)
				.subscribeOn(Schedulers.io())
				.subscribe(new Consumer() {
					@Override
					public void accept(Object o) {
						handleResponse((Response<Comment>) o);
					}

					private void handleResponse(Response<Comment> response) {
						// A statu of 0 counts as success; any other value turns the server's msg
						// into an error state.
						if (response.getStatu() == 0) {
							networkState.postValue(NetworkState.Companion.getLOADED());
						} else {
							networkState.postValue(NetworkState.Companion.error(response.getMsg()));
						}
					}
				}, new Consumer() {
					@Override
					public void accept(Object o) {
						handleError((Throwable) o);
					}

					private void handleError(Throwable throwable) {
						throwable.printStackTrace();
						networkState.postValue(NetworkState.Companion.error(throwable.getMessage()));
					}
				}));
	}

	public final void loadLabels() {

		// Passes the query string as given; this call never posts LOADING, and a successful
		// response leaves networkState unchanged.
		disposables.add(carWashService.getLabelList("position=2")
				.subscribeOn(Schedulers.io())
				.subscribe(new Consumer() {
					@Override
					public void accept(Object o) {
						handleLabels((PageResponse<Label>) o);
					}

					private void handleLabels(PageResponse<Label> response) {
						if (response.getStatu() == 0) {
							// Only publish a non-empty label list
							if (response.getData().getRows() != null &&
									!response.getData().getRows().isEmpty()) {
								labels.postValue(response.getData().getRows());
							}
						} else {
							networkState.postValue(NetworkState.Companion.error(response.getMsg()));
						}
					}
				}, new Consumer() {
					@Override
					public void accept(Object o) {
						handleError((Throwable) o);
					}

					private void handleError(Throwable throwable) {
						throwable.printStackTrace();
						networkState.postValue(NetworkState.Companion.error(throwable.getMessage()));
					}
				}));
	}

}
