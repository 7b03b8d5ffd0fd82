/*
 * Shows appointments in a RecyclerView, with one footer row after them that reports loading state
 * and whether more pages remain. Appointment rows are diffed by id and equality and bound through
 * AppointmentViewHolder2. Row clicks and accept clicks are forwarded to the two callback
 * properties. Set both callbacks and refreshCallback before rows are created or tapped, because
 * the row factory and the getters throw while they are still null. setNetworkState and setHasMore
 * affect only the footer, so they redraw just the last position.
 */
package com.sysabex.carwashbusiness.ui.home;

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
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

//预约派单
public final class AppointmentAdapter2 extends ListAdapter<Appointment, RecyclerView.ViewHolder> {

	public static final Companion COMPANION = new Companion(null);

	/**
	 * Handed to every appointment row when it is created; each row calls it when its countdown
	 * runs out.
	 */
	@NotNull
	public Function0<Unit> refreshCallback;

	/**
	 * Throws an uninitialized-property error instead of returning null when no listener has been
	 * set; the onClick handlers call this at click time, so a missing listener only shows up when
	 * a row is tapped.
	 */
	@NotNull
	public Function1<Appointment, Unit> getItemClickListener() {
		Function1<? super Appointment, Unit> listener = itemClickListener;
		if (listener == null) {
			Intrinsics.throwUninitializedPropertyAccessException("itemClickListener");
		}
		return (Function1<Appointment, Unit>) listener;
	}

	public void setItemClickListener(@NotNull Function1<? super Appointment, Unit> listener) {
		Intrinsics.checkParameterIsNotNull(listener, "<set-?>");
		itemClickListener = listener;
	}

	@NotNull
	public Function1<? super Appointment, Unit> itemClickListener;

	/**
	 * Same rule as the item click getter: it throws when unset, and it is read only when an accept
	 * view is tapped.
	 */
	@NotNull
	public Function1<Appointment, Unit> getOnAcceptCallback() {
		Function1<? super Appointment, Unit> callback = onAcceptCallback;
		if (callback == null) {
			Intrinsics.throwUninitializedPropertyAccessException("onAcceptCallback");
		}
		return (Function1<Appointment, Unit>) callback;
	}

	public void setOnAcceptCallback(@NotNull Function1<? super Appointment, Unit> callback) {
		Intrinsics.checkParameterIsNotNull(callback, "<set-?>");
		onAcceptCallback = callback;
	}

	@NotNull
	public Function1<? super Appointment, Unit> onAcceptCallback;

	/**
	 * The footer starts in the loading state, so it shows progress until setNetworkState is first
	 * called.
	 */
	private NetworkState networkState = NetworkState.Companion.getLOADING();
	private boolean hasMore = false;

	/**
	 * The footer is always the last position, so only that row is notified; with an empty list
	 * this is position 0.
	 */
	public void setNetworkState(NetworkState _networkState) {
		networkState = _networkState;
		notifyItemChanged(getItemCount() - 1);
	}

	/**
	 * hasMore is read by the footer binding together with networkState, so this also redraws only
	 * the last row.
	 */
	public void setHasMore(boolean _hasMore){
		hasMore = _hasMore;
		notifyItemChanged(getItemCount() - 1);
	}

	public void setRefreshCallback(@NotNull Function0<Unit> _refreshCallback) {
		Intrinsics.checkParameterIsNotNull(_refreshCallback, "<set-?>");
		refreshCallback = _refreshCallback;
	}

	public AppointmentAdapter2() {
		super(diffCallback);
	}

	/**
	 * Rows count as the same item when their appointment ids match, and their content is unchanged
	 * only when the two objects are equal, so an edited appointment with the same id is rebound in
	 * place rather than removed and inserted.
	 */
	private static final DiffUtil.ItemCallback<Appointment> diffCallback = new DiffUtil.ItemCallback<Appointment>() {
		@Override
		public boolean areItemsTheSame(@NotNull Appointment oldItem, @NotNull Appointment newItem) {
			Intrinsics.checkParameterIsNotNull(oldItem, "oldItem");
			Intrinsics.checkParameterIsNotNull(newItem, "newItem");
			return oldItem.getAppointmentId() == newItem.getAppointmentId() ;
		}

		@Override
		public boolean areContentsTheSame(@NotNull Appointment oldItem, @NotNull Appointment newItem) {
			Intrinsics.checkParameterIsNotNull(oldItem, "oldItem");
			Intrinsics.checkParameterIsNotNull(newItem, "newItem");
			return Intrinsics.areEqual(oldItem, newItem);
		}

	};

	@NotNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int
			viewType) {
		Intrinsics.checkParameterIsNotNull(parent, "parent");
		// View types are the layout ids returned by getItemViewType, so each case inflates the
		// layout its own value names.
		switch (viewType) {
			case R.layout.dispatch_record_list_item:
				{
					View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dispatch_record_list_item, parent, false);
					Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(pare\u2026list_item, parent, false)");
					// The refresh callback is given to the holder at creation, so refreshCallback
					// must be set before the first appointment row is inflated, or this throws.
					Function0<Unit> refresh = refreshCallback;
					if (refresh == null) {
						Intrinsics.throwUninitializedPropertyAccessException("refresh");
					}
					return new AppointmentViewHolder2(view, refresh);
				}
			case R.layout.page_footer_lyt:
				{
					View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.page_footer_lyt, parent, false);
					Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(pare\u2026ooter_lyt, parent, false)");
					return new NetworkStateViewHolder(view);
				}
			default:
				// IllegalAccessException is checked, so rethrow lets it leave this method without
				// a throws clause; the throw keyword lets the compiler see that every path of the
				// switch ends.
				throw rethrow(new IllegalAccessException("unknown viewType"));
		}
	}

	@Override
	public void onBindViewHolder(@NotNull final RecyclerView.ViewHolder holder, final int position) {
		Intrinsics.checkParameterIsNotNull(holder, "holder");
		if (holder instanceof AppointmentViewHolder2) {
			AppointmentViewHolder2 viewHolder = (AppointmentViewHolder2) holder;
			Appointment appointment = getItem(position);
			Intrinsics.checkExpressionValueIsNotNull(appointment, "getItem(position)");
			viewHolder.bind(appointment);

			// Both click handlers look up the item from getAdapterPosition when tapped rather than
			// from the bound position, so they act on the row's current item after insertions or
			// removals above it.
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View it) {
					Function1<Appointment, Unit> function = getItemClickListener();
					Appointment appointment = getItem(holder.getAdapterPosition());
					Intrinsics.checkExpressionValueIsNotNull(appointment, "getItem(position)");
					function.invoke(appointment);
				}
			});

			viewHolder.getAcceptView().setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View it) {
					Function1<Appointment, Unit> function = getOnAcceptCallback();
					Appointment appointment = getItem(holder.getAdapterPosition());
					Intrinsics.checkExpressionValueIsNotNull(appointment, "getItem(position)");
					function.invoke(appointment);
				}
			});
		}
		else if(holder instanceof NetworkStateViewHolder) {
			((NetworkStateViewHolder) holder).bindHidingProgress(networkState, "没有更多的派单了", hasMore);
		}
	}

	@Override
	public int getItemCount() {
		// One extra row for the footer, so an empty list still shows it.
		return super.getItemCount() + 1;
	}

	/**
	 * With three appointments getItemCount is 4, so position 3 gets the footer layout and
	 * positions 0 to 2 get the appointment layout.
	 */
	@Override
	public int getItemViewType(int position) {
		return position == getItemCount() - 1? R.layout.page_footer_lyt : R.layout.dispatch_record_list_item;
	}

	// Throws a checked exception without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	public static final class Companion {
		private Companion() {
		}

		public Companion(DefaultConstructorMarker marker) {
			this();
		}

	}
}
