/*
 * Shows the recorded videos of one appointment and opens a player for a tapped video. The
 * appointment id travels through the fragment arguments into appointmentId in onCreate.
 * onViewCreated builds the toolbar, finds the progress and empty views, and wires the list to its
 * adapter. onActivityCreated then obtains the view model and starts the load, which needs both
 * those views and the injected factory to be ready. A handler hides the progress bar and either
 * fills the adapter or shows the empty view, and the subscription stays in disposables until
 * onDetach clears it.
 */
package com.sysabex.carwashbusiness.ui.live;

import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.di.BindingMarker;
import com.sysabex.carwashbusiness.model.Response;
import com.sysabex.carwashbusiness.model.VideoListModel;
import com.sysabex.carwashbusiness.model.VideoListResult;

import java.util.List;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

public class VideoListFragment extends Fragment implements BindingMarker {
    /**
     * The same key serves the fragment arguments and VideoListActivity's reading of its intent.
     */
    public static final String EXTRA_APPOINTMENTID = "extra_appointmentid";

    private long appointmentId;
    private View rootView;
    private VideoListAdapter adapter;
    private ProgressBar progressBar;
    private LinearLayout emptyView;

    private VideoListViewModel viewModel;
    @Inject
    ViewModelProvider.Factory viewModelFactory;

    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Arguments survive fragment recreation, unlike constructor parameters, so the id is read back
     * in onCreate.
     */
    public static VideoListFragment newInstance(long appointmentId) {
        Bundle args = new Bundle();
        args.putLong(EXTRA_APPOINTMENTID, appointmentId);
        VideoListFragment fragment = new VideoListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, appointmentId stays at 0.
        if (getArguments() != null) {
            appointmentId = getArguments().getLong(EXTRA_APPOINTMENTID);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video_list, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupToolbar(view);
        initViews();
        setupRecyclerView();
    }

    private void initViews() {
        progressBar = rootView.findViewById(R.id.progress_bar);
        emptyView = rootView.findViewById(R.id.nodataLyt);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The injected factory must already be set here, because it builds VideoListViewModel with
        // its API dependency. ViewModelProviders returns the same instance across configuration
        // changes.
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(VideoListViewModel.class);
        // This runs each time the activity is created, so a recreated fragment requests the list
        // again.
        loadVideos();
    }

    private void setupRecyclerView() {
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Adds 60 px above the first row and 20 px above every other row. These are raw pixels,
        // not density-scaled values.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = 60;
                } else {
                    outRect.top = 20;
                }
            }
        });
        adapter = new VideoListAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::openVideoPlayer);
    }

    private void openVideoPlayer(VideoListModel model) {
        Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
        // The player receives the video's getOrig_video_key as its path and the type 1.
        // VideoPlayerActivity passes both on to LivePlayerFragment.
        intent.putExtra(VideoPlayerActivity.EXTRA_VIDEO_PATH, model.getOrig_video_key());
        intent.putExtra(VideoPlayerActivity.EXTRA_VIDEO_TYPE, 1);
        startActivity(intent);
    }

    private void loadVideos() {
        // The bar is shown before subscribing, and each handler below hides it again.
        progressBar.setVisibility(View.VISIBLE);
        // The casts select the Consumer overload of subscribe for the method references.
        disposables.add(viewModel.fetchVideoList(appointmentId).subscribe(
                (Consumer<Response<VideoListResult>>) this::handleVideoListResponse,
                (Consumer<Throwable>) this::handleError));
    }

    private void handleVideoListResponse(Response<VideoListResult> response) throws Exception {
        // A statu of 0 counts as success. Any other value shows the server message, if it is not
        // empty, and then shows the empty view.
        if (response.getStatu() == 0) {
            List<VideoListModel> list = response.getData().getVideoList();
            adapter.setVideos(list);
            progressBar.setVisibility(View.GONE);
            // An empty list still replaces the old rows before the empty view appears.
            if (list.size() > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            progressBar.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(response.getMsg())) {
                Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_SHORT).show();
            }
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void handleError(Throwable throwable) throws Exception {
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(throwable.getMessage())) {
            Toast.makeText(getActivity(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void setupToolbar(View parent) {
        Toolbar toolbar = parent.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_keyboard_backspace_white);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("视频列表");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The back arrow calls the activity's onBackPressed, so it acts like the system back key.
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
    }

    private void onNavigationClick(View view) {
        getActivity().onBackPressed();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // clear disposes the pending request, so its handlers do not touch views after detach. It
        // also leaves disposables usable for a later load.
        disposables.clear();
    }
}
