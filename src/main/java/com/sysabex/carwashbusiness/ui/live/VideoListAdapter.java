/*
 * Feeds a RecyclerView with VideoListModel rows. setVideos replaces the held rows and redraws the
 * whole list, and each row shows the alias name, a labelled duration and the start time. A tap on
 * a row is forwarded to the single registered listener, if there is one. The adapter keeps its own
 * list, so changes to the caller's list do not show until setVideos is called again.
 */
package com.sysabex.carwashbusiness.ui.live;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.model.VideoListModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoListViewHolder> {
    /**
     * This is the adapter's own copy of the rows. It starts empty, so getItemCount is 0 before the
     * first setVideos.
     */
    private List<VideoListModel> videos = new ArrayList<>();
    private Context context;
    private OnItemClickListener itemClickListener;

    public VideoListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Clears the old rows, then copies the new ones. An empty argument leaves zero rows.
     */
    public void setVideos(List<VideoListModel> videos) {
        this.videos.clear();
        this.videos.addAll(videos);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VideoListViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new VideoListViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_video_list_layout, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VideoListViewHolder videoListViewHolder, int i) {
        VideoListModel model = videos.get(i);
        videoListViewHolder.nameView.setText(model.getVideo_alias_name());
        // Locale.CHINA only affects the format call. %s inserts getVideo_length as text after the
        // fixed label.
        videoListViewHolder.durationView.setText(String.format(Locale.CHINA, "视频时长：%s", model.getVideo_length()));
        videoListViewHolder.createTimeView.setText(model.getStart_time());
        // The click listener is set again on every bind because holders are reused. The lambda
        // captures the model for this position.
        videoListViewHolder.itemView.setOnClickListener(v -> dispatchItemClick(model, v));
    }

    /**
     * Taps that happen before a listener is set, or after null was set, are dropped.
     */
    private void dispatchItemClick(VideoListModel model, View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(model);
        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    static class VideoListViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView durationView;
        TextView createTimeView;

        public VideoListViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            durationView = itemView.findViewById(R.id.tv_duration);
            createTimeView = itemView.findViewById(R.id.tv_create_time);
        }
    }

    interface OnItemClickListener {
        void onItemClick(VideoListModel model);
    }
}
