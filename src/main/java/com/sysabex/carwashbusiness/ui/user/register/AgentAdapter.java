/*
 * Shows Agent items in a RecyclerView: each row is inflated from item_agent and filled by
 * AgentViewHolder.bind. ListAdapter diffs each submitted list against the previous one on a
 * background thread using DIFF_CALLBACK, so only changed rows are rebound.
 */
package com.sysabex.carwashbusiness.ui.user.register;

import android.support.v7.recyclerview.extensions.ListAdapter;
import android.support.v7.util.DiffUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.model.Agent;

public final class AgentAdapter
        extends ListAdapter<Agent, AgentViewHolder> {

    private static final DiffUtil.ItemCallback<Agent> DIFF_CALLBACK = new DiffUtil.ItemCallback<Agent>() {
        @Override
        public boolean areContentsTheSame(Agent oldItem, Agent newItem) {
            return oldItem.equals(newItem);
        }

        @Override
        public boolean areItemsTheSame(Agent oldItem, Agent newItem) {
            // Identity is the id alone, so an agent whose other fields change keeps its row and is
            // rebound only when areContentsTheSame, which uses equals, reports a difference.
            return oldItem.getId() == newItem.getId();
        }
    };


    public static final Companion Companion = new Companion();

    @Override
    public void onBindViewHolder(AgentViewHolder holder, int position) {
        // 得到当前项的Agent实例
        Agent agent = this.getItem(position);
        holder.bind(agent);
    }


    @Override
    public AgentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the layout params from item_agent apply.
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_agent, parent, false);
        return new AgentViewHolder(item);
    }

    public AgentAdapter() {
        super(DIFF_CALLBACK);
    }

    public static final class Companion {
        private Companion() {
        }
    }

}
