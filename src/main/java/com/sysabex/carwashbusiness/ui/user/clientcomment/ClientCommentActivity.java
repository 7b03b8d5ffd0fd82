/*
 * Shows a paged list of client comments with pull-to-refresh, endless scrolling, a retry row and
 * an empty message. onCreate inflates the layout and sets up the list, the retry button and the
 * empty text before it calls observeViewModel. observeViewModel gets the view model, subscribes to
 * its live data, and only then stores it in mViewModel and asks for page 1 and the user info.
 * Every load goes through requestPage, which resets the scroll listener when page 1 is asked for.
 * Live data updates then drive the progress bar, refresh spinner, retry row, empty layout, list
 * rows, item 0 and the last (footer) item.
 */
package com.sysabex.carwashbusiness.ui.user.clientcomment;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sysabex.carwashbusiness.di.BindingMarker;
import com.sysabex.carwashbusiness.model.Comment;
import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.model.Status;
import com.sysabex.carwashbusiness.model.UserInfo;
import com.sysabex.carwashbusiness.ui.components.EndlessScrollListener;
import com.sysabex.carwashbusiness.ui.components.PictureViewActivity;
import com.sysabex.carwashbusiness.util.activity.ActivityUtilsKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.anko.internals.AnkoInternals;

public final class ClientCommentActivity extends AppCompatActivity implements BindingMarker {
    /**
     * Filled in by ClientCommentActivityInjector. It must be set before onCreate runs, because
     * obtainViewModel passes it to ViewModelProviders.
     */
    @Inject
    public ViewModelProvider.Factory factory;
    /**
     * Stays null until observeViewModel assigns it, so requestPage must not run before then.
     */
    private ClientCommentViewModel mViewModel;
    private ClientCommentAdapter adapter;
    /**
     * Created in setupRecyclerView and reset by requestPage on every page-1 load.
     */
    private EndlessScrollListener endlessRecyclerOnScrollListener;
    /**
     * Maps view ids to views found by findCachedView. It is created on the first lookup.
     */
    private HashMap viewCache;


   private final ClientCommentViewModel obtainViewModel() {
      FragmentActivity activity = (FragmentActivity)this;
      ViewModelProvider.Factory viewModelFactory = this.factory;

      // ViewModelProviders keeps one instance per class in this activity's store, so a recreated
      // activity gets the same view model and its accumulated comments back.
      ViewModel viewModel = (ViewModel)ViewModelProviders.of(activity, viewModelFactory).get(ClientCommentViewModel.class);
      return (ClientCommentViewModel)viewModel;
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      // findCachedView searches this layout, so it must be set before any lookup.
      setContentView(com.sysabex.carwashbusiness.R.layout.activity_client_comments);
      Toolbar toolbar = (Toolbar) this.findCachedView(com.sysabex.carwashbusiness.R.id.toolbar);
      ActivityUtilsKt.setupToolbar(this, toolbar, com.sysabex.carwashbusiness.R.string.my_client_comments);
      // The adapter and scroll listener must exist before observeViewModel, because the observers
      // write into the adapter and the first requestPage resets the listener.
      setupRecyclerView();
      setupRetryButton();
      showEmptyMessage();
      observeViewModel();
   }

   private final void setupRecyclerView() {
      RecyclerView list = (RecyclerView)this.findCachedView(com.sysabex.carwashbusiness.R.id.list);
      // Tells RecyclerView that adapter changes do not change its own size, so updates can skip
      // relayout of the list itself.
      list.setHasFixedSize(true);
      LinearLayoutManager layoutManager = new LinearLayoutManager(this);
      list = (RecyclerView)this.findCachedView(com.sysabex.carwashbusiness.R.id.list);
      list.setLayoutManager((RecyclerView.LayoutManager)layoutManager);
      // Starts with no user info. The userInfo observer supplies it later and refreshes item 0.
      this.adapter = new ClientCommentAdapter((UserInfo)null);
      ClientCommentAdapter commentAdapter = this.adapter;

      // Opens the picture viewer at the tapped image
      commentAdapter.setImageClickListener(new Function2<ArrayList<String>, Integer, Unit>() {
         @Override
         public Unit invoke(ArrayList<String> imageUrls, Integer imageIndex) {
            // Sends the tapped index and the full url list as extras under the keys imageIndex and
            // imageUrl.
            AnkoInternals.internalStartActivity(ClientCommentActivity.this, PictureViewActivity.class,
                    new Pair[]{TuplesKt.to("imageIndex", imageIndex), TuplesKt.to("imageUrl", imageUrls)});
            return Unit.INSTANCE;
         }
      });
      list = (RecyclerView)this.findCachedView(com.sysabex.carwashbusiness.R.id.list);
      ClientCommentAdapter listAdapter = this.adapter;

      list.setAdapter((RecyclerView.Adapter)listAdapter);
      // Shares layoutManager with the list so it can judge how far the user has scrolled. It
      // forwards the page number it supplies to requestPage.
      this.endlessRecyclerOnScrollListener = (EndlessScrollListener)(new EndlessScrollListener(layoutManager) {
         @Override
         public void onLoadMore(int currentPage) {
            ClientCommentActivity.this.requestPage(currentPage);
         }
      });
      RecyclerView scrollList = (RecyclerView)this.findCachedView(com.sysabex.carwashbusiness.R.id.list);
      EndlessScrollListener scrollListener = this.endlessRecyclerOnScrollListener;

      scrollList.addOnScrollListener((RecyclerView.OnScrollListener)scrollListener);
      SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout)this.findCachedView(com.sysabex.carwashbusiness.R.id.refreshLyt);
      SwipeRefreshLayout.OnRefreshListener refreshListener = (SwipeRefreshLayout.OnRefreshListener) (new SwipeRefreshLayout.OnRefreshListener() {
         @Override
         public final void onRefresh() {
            // Pull-to-refresh reloads from page 1. This resets the scroll listener, and the view
            // model replaces its collected comments when the page arrives.
            ClientCommentActivity.this.requestPage(1);
         }
      });
      refreshLayout.setOnRefreshListener(refreshListener);
   }

   private final void showEmptyMessage() {
      TextView emptyMsg = (TextView)this.findCachedView(com.sysabex.carwashbusiness.R.id.emptyMsg);
      // Sets only the text. The empty layout's visibility is driven by the emptyState observer.
      emptyMsg.setText("暂无评价数据");
   }

   private final void setupRetryButton() {
      TextView retry = (TextView)this.findCachedView(com.sysabex.carwashbusiness.R.id.retry);
      retry.setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            // Goes through requestPage, so the scroll listener counts pages from the start again.
            ClientCommentActivity.this.requestPage(1);
         }
      }));
   }

   private final void requestPage(int page) {
      // Only a page-1 request resets the scroll listener. Later pages come from the listener
      // itself.
      if(page==1){
         EndlessScrollListener scrollListener = this.endlessRecyclerOnScrollListener;

         scrollListener.reset();
      }

      ClientCommentViewModel viewModel = this.mViewModel;

      // Before fetching, the view model posts the loading state for page 1, or footer status 1 for
      // later pages.
      viewModel.loadPage(page);
   }

   private final void observeViewModel() {
      ClientCommentViewModel viewModel = obtainViewModel();
      MutableLiveData networkStateData = viewModel.getNetworkState();
      LifecycleOwner owner = this;
      // LiveData delivers to this observer on the main thread, and only while the activity is at
      // least started.
      networkStateData.observe(owner, (Observer)(new Observer() {
         @Override
         public void onChanged(Object t) {
            this.handleNetworkState((NetworkState)t);
         }

         public final void handleNetworkState(NetworkState networkState) {
            // A null state or status changes nothing, and so does any status besides SUCCESS and
            // FAILED.
            Status status = networkState != null ? networkState.getStatus() : null;
            if(status!=null){
               switch(status){
               case SUCCESS: {
                  ProgressBar progressBar = (ProgressBar)ClientCommentActivity.this.findCachedView(com.sysabex.carwashbusiness.R.id.progressBar);
                  // Success hides the progress bar and the retry row and stops the refresh
                  // spinner.
                  progressBar.setVisibility(View.GONE);
                  SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout)ClientCommentActivity.this.findCachedView(com.sysabex.carwashbusiness.R.id.refreshLyt);
                  refreshLayout.setRefreshing(false);
                  LinearLayout retryLayout = (LinearLayout)ClientCommentActivity.this.findCachedView(com.sysabex.carwashbusiness.R.id.retryLyt);
                  retryLayout.setVisibility(View.GONE);
                  break;
               }
               // Failure also hides the progress bar and stops the refresh spinner, the same as
               // success.
               case FAILED: {
                  ProgressBar progressBar = (ProgressBar)ClientCommentActivity.this.findCachedView(com.sysabex.carwashbusiness.R.id.progressBar);
                  progressBar.setVisibility(View.GONE);
                  ((SwipeRefreshLayout)ClientCommentActivity.this.findCachedView(com.sysabex.carwashbusiness.R.id.refreshLyt)).setRefreshing(false);
                  LinearLayout retryLayout = (LinearLayout)ClientCommentActivity.this.findCachedView(com.sysabex.carwashbusiness.R.id.retryLyt);
                  // Failure shows the retry row and toasts the message. The toast is empty when
                  // the message is null.
                  retryLayout.setVisibility(View.VISIBLE);
                  String msg = networkState.getMsg();
                  Toast toast = Toast.makeText(ClientCommentActivity.this, (CharSequence)(msg == null ? "" : msg), Toast.LENGTH_SHORT);
                  toast.show();
                  break;
               }
               default:
                  break;
               }

            }
         }
      }));
      MutableLiveData liveData = viewModel.getComments();
      Observer observer = (Observer)(new Observer() {
         @Override
         public void onChanged(Object t) {
            this.handleComments((List<Comment>)t);
         }

         public final void handleComments(List<Comment> comments) {
            // Null is ignored. The view model posts a copy of its list on every page.
            if(comments!=null){
               ClientCommentActivity.this.adapter.setComments(comments);
            }
         }
      });
      liveData.observe(owner, observer);
      liveData = viewModel.getEmptyState();
      observer = (Observer)(new Observer() {
         @Override
         public void onChanged(Object t) {
            this.handleEmptyState((Boolean)t);
         }

         public final void handleEmptyState(Boolean isEmpty) {
            LinearLayout emptyLayout = (LinearLayout)ClientCommentActivity.this.findCachedView(com.sysabex.carwashbusiness.R.id.emptyLyt);
            int visibility;
            // areEqual treats null as not equal to true, so a null value hides the empty layout.
            if(Intrinsics.areEqual(isEmpty, Boolean.valueOf(true))){
               visibility = View.VISIBLE;
            }else{
               visibility = View.GONE;
            }

            emptyLayout.setVisibility(visibility);
         }
      });
      liveData.observe(owner, observer);
      liveData = viewModel.getUserInfo();
      observer = (Observer)(new Observer() {
         @Override
         public void onChanged(Object t) {
            this.handleUserInfo((UserInfo)t);
         }

         public final void handleUserInfo(UserInfo it) {
            // Only item 0 is notified, so only that row picks up the new user info.
            ClientCommentActivity.this.adapter.setUserInfo(it);
            ClientCommentActivity.this.adapter.notifyItemChanged(0);
         }
      });
      liveData.observe(owner, observer);
      liveData = viewModel.getLoadMoreState();
      observer = (Observer)(new Observer() {
         @Override
         public void onChanged(Object t) {
            this.handleFooterStatus((Integer)t);
         }

         public final void handleFooterStatus(Integer it) {
            // A null value falls back to 1. The view model posts 1 while a later page loads, 2
            // when a later page has no rows, and 3 on failure.
            ClientCommentActivity.this.adapter.setFooterStatus(it != null?it.intValue():1);
            // The footer is taken to be the adapter's last item, so only that position is redrawn.
            ClientCommentActivity.this.adapter.notifyItemChanged(ClientCommentActivity.this.adapter.getItemCount() - 1);
         }
      });
      liveData.observe(owner, observer);
      // requestPage reads mViewModel, so the view model must be stored before the first request.
      // Storing it after all the observers are attached means the first results reach registered
      // observers.
      this.mViewModel = viewModel;
      this.requestPage(1);
      viewModel = this.mViewModel;

      // User info is requested after the first page. Both run on io threads and post back through
      // live data, so either may arrive first.
      viewModel.loadUserInfo();
   }

   // Looks up views by id once and caches them
   public View findCachedView(int id) {
      if(this.viewCache==null){
         this.viewCache = new HashMap();
      }

      View view = (View)this.viewCache.get(Integer.valueOf(id));
      // A null result is stored but not relied on. The next call for that id sees null again and
      // searches once more.
      if(view==null){
         view = this.findViewById(id);
         this.viewCache.put(Integer.valueOf(id), view);
      }

      return view;
   }

}
