/*
 * Shows a mixed list of section headers and tutorial videos through a ListAdapter, which diffs
 * each submitted list with the callback built in the constructor. getItemViewType returns a layout
 * resource, onCreateViewHolder inflates that id directly, and one Holder class serves both
 * layouts. Binding fills only the caption for headers and the full player row for videos.
 */
package com.sysabex.carwashbusiness.ui.tutor;

import android.support.annotation.NonNull;
import android.support.v7.recyclerview.extensions.ListAdapter;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.imageloading.GlideApp;
import com.sysabex.carwashbusiness.model.VideoTutor;

import cn.jzvd.JzvdStd;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The tutorials grid: a section title row per header item, and a Jzvd player with the video's
 * name, length and summary per video. View types are the rows' layout ids. Tapping a video's
 * caption calls the given callback.
 */
public final class VideoTutorAdapter extends ListAdapter<VideoTutor, RecyclerView.ViewHolder> {
    private final Function0<Unit> onCaptionClick;

    public VideoTutorAdapter(Function0<Unit> onCaptionClick) {
        super(new DiffUtil.ItemCallback<VideoTutor>() {
            @Override
            public boolean areItemsTheSame(@NonNull VideoTutor oldItem, @NonNull VideoTutor newItem) {
                // A header and a video with the same id stay distinct rows: header id 3 and video
                // id 3 fail the first test, so the diff treats them as a removal plus an
                // insertion.
                return oldItem.isHeader() == newItem.isHeader() && oldItem.getId() == newItem.getId();
            }

            @Override
            public boolean areContentsTheSame(@NonNull VideoTutor oldItem, @NonNull VideoTutor newItem) {
                // Relies on VideoTutor.equals; when it returns true the row is not rebound.
                return oldItem.equals(newItem);
            }
        });
        this.onCaptionClick = onCaptionClick;
    }

    @Override
    public int getItemViewType(int position) {
        // Using the layout id as the view type lets onCreateViewHolder inflate viewType with no
        // lookup table, and keeps header and video holders in separate recycling pools.
        return getItem(position).isHeader() ? R.layout.item_video_tutor_section : R.layout.item_video_tutor;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both layouts go through the same lookups, so any view a layout lacks is left null in the
        // holder; binding a header touches only nameTv.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VideoTutor item = getItem(position);
        Holder row = (Holder) holder;
        row.nameTv.setText(item.isHeader() ? item.getTypeName() : item.getName());
        if (item.isHeader()) {
            // Headers stop here, so duration, summary, player and click wiring apply to video rows
            // only.
            return;
        }
        row.durationTv.setText(item.getVideoDuration());
        row.infoTv.setText(item.getInfo());
        row.player.setUp(item.getUrl(), item.getName());
        GlideApp.with(row.itemView.getContext()).load(item.getDisplayImg())
                .placeholder(R.drawable.gray_placeholder).into(row.player.thumbImageView);
        // Only the caption is clickable, and the callback takes no argument, so it cannot tell
        // which video was tapped.
        row.nameTv.setOnClickListener(v -> onCaptionClick.invoke());
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView nameTv;
        final TextView durationTv;
        final TextView infoTv;
        final JzvdStd player;

        Holder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.nameTv);
            durationTv = itemView.findViewById(R.id.durationTv);
            infoTv = itemView.findViewById(R.id.infoTv);
            player = itemView.findViewById(R.id.player);
        }
    }
}
