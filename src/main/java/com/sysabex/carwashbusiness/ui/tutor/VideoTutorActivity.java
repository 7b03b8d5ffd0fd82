/*
 * Shows video tutorials in a two-column grid with full-width section headers, pull-to-refresh and
 * a network state layout that offers retry. onCreate inflates the layout, wires the views, obtains
 * the ViewModel through the injected factory and requests the first load. Observers then push each
 * list into the adapter and each network state into the state layout and the refresh indicator.
 * Refresh and retry both just set a new query string, which the ViewModel turns into a fresh
 * repository load, and onStop releases all video players.
 */
package com.sysabex.carwashbusiness.ui.tutor;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import cn.jzvd.Jzvd;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.di.BindingMarker;
import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.model.Status;
import com.sysabex.carwashbusiness.model.VideoTutor;
import com.sysabex.carwashbusiness.ui.components.NetworkStateLayout;
import com.sysabex.carwashbusiness.util.activity.ActivityUtilsKt;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.anko.AnkoLogger;

public final class VideoTutorActivity extends AppCompatActivity implements BindingMarker, AnkoLogger {
   private VideoTutorAdapter adapter;
   /**
    * Lazily created map from view id to looked-up View, filled by findCachedViewById.
    */
   private HashMap viewCache;
   private VideoTutorViewModel viewModel;
   /**
    * Must be injected before onCreate calls createViewModel, otherwise that call throws.
    */
   @Inject
   public ViewModelProvider.Factory viewModelFactory;

   /**
    * Static accessor used by the listeners and observers; throws
    * UninitializedPropertyAccessException if called before setupViews assigns the adapter.
    */
   public static final VideoTutorAdapter getAdapter(VideoTutorActivity activity) {
      VideoTutorAdapter videoAdapter = activity.adapter;
      if (videoAdapter == null) {
         Intrinsics.throwUninitializedPropertyAccessException("adapter");
      }

      return videoAdapter;
   }

   /**
    * Throws UninitializedPropertyAccessException until onCreate has assigned viewModel.
    */
   public static final VideoTutorViewModel getViewModel(VideoTutorActivity activity) {
      VideoTutorViewModel model = activity.viewModel;
      if (model == null) {
         Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
      }

      return model;
   }

   private final VideoTutorViewModel createViewModel() {
      ViewModelProvider.Factory factory = this.viewModelFactory;
      if (factory == null) {
         Intrinsics.throwUninitializedPropertyAccessException("factory");
      }

      // ViewModelProviders keeps the instance across configuration changes, so a recreated
      // activity gets the same VideoTutorViewModel and its existing LiveData.
      ViewModel model = ViewModelProviders.of((FragmentActivity)this, factory).get(VideoTutorViewModel.class);
      Intrinsics.checkExpressionValueIsNotNull(model, "ViewModelProviders.of(th…torViewModel::class.java)");
      return (VideoTutorViewModel)model;
   }

   private final void setupViews() {
      ((SwipeRefreshLayout)this.findCachedViewById(R.id.swipeLyt)).setOnRefreshListener((SwipeRefreshLayout.OnRefreshListener)(new SwipeRefreshLayout.OnRefreshListener() {
         @Override
         public final void onRefresh() {
            // Any new query string triggers a reload; the ViewModel ignores the text itself.
            VideoTutorActivity.getViewModel(VideoTutorActivity.this).setQuery("refresh");
         }
      }));
      ((NetworkStateLayout)this.findCachedViewById(R.id.stateLyt)).setOnRetryListener((NetworkStateLayout.OnRetryListener)(new NetworkStateLayout.OnRetryListener() {
         @Override
         public final void onRetry() {
            VideoTutorActivity.getViewModel(VideoTutorActivity.this).setQuery("retry");
         }
      }));
      this.adapter = new VideoTutorAdapter((Function0)NoOpAction.INSTANCE);
      GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
      layoutManager.setSpanSizeLookup((GridLayoutManager.SpanSizeLookup)(new GridLayoutManager.SpanSizeLookup() {
         @Override
         public int getSpanSize(int position) {
            // Section headers span both columns
            byte spanSize;
            // The span count is 2, so regular tutor items sit two per row while a header fills the
            // whole row.
            if(VideoTutorActivity.getAdapter(VideoTutorActivity.this).getItemViewType(position) != R.layout.item_video_tutor_section) {
               spanSize = 1;
            } else {
               spanSize = 2;
            }

            return spanSize;
         }
      }));
      RecyclerView list = (RecyclerView)this.findCachedViewById(R.id.list);
      Intrinsics.checkExpressionValueIsNotNull(list, "list");
      list.setLayoutManager((RecyclerView.LayoutManager)layoutManager);
      list = (RecyclerView)this.findCachedViewById(R.id.list);
      Intrinsics.checkExpressionValueIsNotNull(list, "list");
      VideoTutorAdapter videoAdapter = this.adapter;
      if (videoAdapter == null) {
         Intrinsics.throwUninitializedPropertyAccessException("adapter");
      }

      list.setAdapter((RecyclerView.Adapter)videoAdapter);
   }

   /**
    * Looks up each view once and caches it. A null result is stored too, but a null entry cannot
    * be told apart from a miss, so missing ids are searched again on every call.
    */
   public View findCachedViewById(int id) {
      if(this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View cachedView = (View)this.viewCache.get(Integer.valueOf(id));
      View view = cachedView;
      if(cachedView == null) {
         view = this.findViewById(id);
         this.viewCache.put(Integer.valueOf(id), view);
      }

      return view;
   }

   @Override
   public String getLoggerTag() {
      return AnkoLogger.DefaultImpls.getLoggerTag(this);
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Must precede every findCachedViewById call, because the lookups need the inflated views.
      this.setContentView(R.layout.activity_video_tutor);
      Toolbar toolbar = (Toolbar)this.findCachedViewById(R.id.toolbar);
      Intrinsics.checkExpressionValueIsNotNull(toolbar, "toolbar");
      ActivityUtilsKt.setupToolbar(this, toolbar, R.string.video_tutor);
      // Views are wired before the ViewModel exists; their listeners fetch it lazily through
      // getViewModel.
      this.setupViews();
      this.viewModel = this.createViewModel();
      VideoTutorViewModel model = this.viewModel;
      if (model == null) {
         Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
      }

      // Stores the initial query; the load starts once the observers below become active, because
      // the transformation chain only observes its source while it is observed. On recreation the
      // same ViewModel receives this value again and reloads.
      model.setQuery("created");
      model = this.viewModel;
      if (model == null) {
         Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
      }

      model.getVideoList().observe(this, (Observer)(new Observer() {
         @Override
         public void onChanged(Object value) {
            this.showVideos((List)value);
         }

         public final void showVideos(List<VideoTutor> videos) {
            VideoTutorActivity.getAdapter(VideoTutorActivity.this).submitList(videos);
         }
      }));
      model.getNetworkState().observe(this, (Observer)(new Observer() {
         @Override
         public void onChanged(Object value) {
            this.showState((NetworkState)value);
         }

         public final void showState(NetworkState state) {
            ((NetworkStateLayout)VideoTutorActivity.this.findCachedViewById(R.id.stateLyt)).updateState(state);
            // A null state counts as not RUNNING, so the spinner stops in that case too; it keeps
            // spinning only while a load runs.
            Status status;
            if(state != null) {
               status = state.getStatus();
            } else {
               status = null;
            }

            if(status != Status.RUNNING) {
               SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout)VideoTutorActivity.this.findCachedViewById(R.id.swipeLyt);
               Intrinsics.checkExpressionValueIsNotNull(swipeLayout, "swipeLyt");
               swipeLayout.setRefreshing(false);
            }

         }
      }));
   }

   @Override
   protected void onStop() {
      super.onStop();
      // Releases every Jzvd player so video playback does not continue after the activity leaves
      // the screen.
      Jzvd.releaseAllVideos();
   }
}
