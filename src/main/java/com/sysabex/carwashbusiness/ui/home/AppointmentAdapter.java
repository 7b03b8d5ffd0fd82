/*
 * Recycler adapter that shows appointments plus a footer row, diffing submitted lists with
 * DIFF_CALLBACK. The view type is the layout resource id: an item whose isFooter is true becomes
 * the network-state footer, and every other item becomes an appointment row. Row taps and
 * accept-button taps go to the two callbacks the fragment installs. setNetworkState and setEmpty
 * store state and rebind the last position, on the assumption that the footer sits there.
 */
package com.sysabex.carwashbusiness.ui.home;

import android.support.annotation.NonNull;
import android.support.v7.recyclerview.extensions.ListAdapter;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.model.Appointment;
import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.ui.components.NetworkStateViewHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AppointmentAdapter extends ListAdapter<Appointment, RecyclerView.ViewHolder> {

    /**
     * Items are the same when their appointment ids match, and their contents are the same when
     * equals says so, so a changed appointment with the same id is rebound in place rather than
     * removed and re-added.
     */
    private static final DiffUtil.ItemCallback<Appointment> DIFF_CALLBACK = new DiffUtil.ItemCallback<Appointment>() {
        @Override
        public boolean areContentsTheSame(Appointment oldItem, Appointment newItem) {
            return oldItem.equals(newItem);
        }

        @Override
        public boolean areItemsTheSame(Appointment oldItem, Appointment newItem) {
            return oldItem.getAppointmentId() == newItem.getAppointmentId();
        }
    };

    public AppointmentAdapter() {
        super(DIFF_CALLBACK);
    }

    /**
     * Only the last position is rebound, on the assumption that the footer is the last item.
     */
    public void setNetworkState(NetworkState newNetWorkState) {
        this.networkState = newNetWorkState;
        notifyItemChanged(getItemCount() - 1);
    }

    public void setEmpty(boolean empty) {
        isEmpty = empty;
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * Invoked without a null check in onBindViewHolder, so it must be set before rows are bound;
     * the same holds for the accept callback.
     */
    public Function1<Appointment,Unit> getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(Function1<Appointment,Unit> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public Function1<Appointment,Unit> getOnAcceptCallback() {
        return onAcceptCallback;
    }

    public void setOnAcceptCallback(Function1<Appointment,Unit> onAcceptCallback) {
        this.onAcceptCallback = onAcceptCallback;
    }

    private Function1<Appointment,Unit> itemClickListener;

    private Function1<Appointment,Unit> onAcceptCallback;

    /**
     * Starts as LOADING so the footer shows progress before the first state arrives.
     */
    private NetworkState networkState = NetworkState.Companion.getLOADING();

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( @NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case R.layout.page_footer_lyt:
                View v1 = LayoutInflater.from(parent.getContext())
                        .inflate(viewType, parent, false);
                holder = new NetworkStateViewHolder(v1);
                break;
            case R.layout.accept_order_item:
                View v2 = LayoutInflater.from(parent.getContext())
                        .inflate(viewType, parent, false);
                holder = new AppointmentViewHolder(v2);
                break;
            default:
                // Any other view type throws IllegalAccessException unchecked through sneakyThrow;
                // the throw statement ends the branch, so holder is always assigned when it is
                // returned.
                throw AppointmentAdapter.<RuntimeException>sneakyThrow(new IllegalAccessException("unknown viewType"));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Listeners are set on every bind, so a recycled holder always reports the appointment it
        // is currently bound to.
        if (holder instanceof AppointmentViewHolder) {
            Appointment appointment = getItem(position);
            AppointmentViewHolder holderApp = (AppointmentViewHolder) holder;
            holderApp.bind(appointment);
            // 在外层绑定点击事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppointmentAdapter.this.getItemClickListener().invoke(appointment);
                }
            });
            holderApp.getAcceptView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppointmentAdapter.this.getOnAcceptCallback().invoke(appointment);
                }
            });
        } else if (holder instanceof NetworkStateViewHolder) {
            NetworkStateViewHolder networkStateHolder = (NetworkStateViewHolder) holder;
            // The footer gets the stored network state, a fixed message and the stored empty flag.
            networkStateHolder.bindHidingProgress(networkState,"没有更多的可接订单了",isEmpty);
        }
    }

    /**
     * Set by setEmpty from the fragment's empty-flag observer.
     */
    private boolean isEmpty;

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * For example, with five items where only the last isFooter, positions 0 to 3 get
     * accept_order_item and position 4 gets page_footer_lyt.
     */
    @Override
    public int getItemViewType(int position) {
        Appointment appointment = getItem(position);
        if (appointment.isFooter()) {
            return R.layout.page_footer_lyt;
        } else {
            return R.layout.accept_order_item;
        }
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
