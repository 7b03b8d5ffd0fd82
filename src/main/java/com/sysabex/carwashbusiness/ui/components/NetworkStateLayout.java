/*
 * Overlay that shows loading, failure-with-retry or empty states above other content, driven by a
 * NetworkState. updateState sets the spinner and the retry group from the status and shows any
 * failure message as a snackbar. showEmptyMessage relies on the last state stored by updateState.
 * Until a state arrives, or while the state is FAILED, it keeps the empty view hidden.
 */
package com.sysabex.carwashbusiness.ui.components;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.model.Status;

public class NetworkStateLayout extends FrameLayout {
    private View stateView;
    private NetworkState networkState;
    private OnRetryListener retryListener;

    public NetworkStateLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Clears any children first, so only the inflated state view remains.
        removeAllViews();
        stateView = LayoutInflater.from(getContext()).inflate(R.layout.state_layout, this, false);
        stateView.findViewById(R.id.retryClickView).setOnClickListener(this::onRetryClicked);
        addView(stateView);
    }

    private void onRetryClicked(View view) {
        if (retryListener != null) {
            retryListener.onRetry();
        }
    }

    public void setOnRetryListener(OnRetryListener listener) {
        this.retryListener = listener;
    }

    public void updateState(NetworkState networkState) {
        // A null state is ignored, and the previous state stays in effect.
        if (networkState == null) {
            return;
        }
        this.networkState = networkState;

        stateView.findViewById(R.id.pBar).setVisibility(networkState.getStatus() == Status.RUNNING ? VISIBLE : GONE);
        stateView.findViewById(R.id.retryGroup).setVisibility(networkState.getStatus() == Status.FAILED ? VISIBLE : GONE);
        if (networkState.getStatus() == Status.FAILED) {
            // 有空数据和错误信息view
            stateView.findViewById(R.id.emptyTv).setVisibility(GONE);
            // A null or empty message shows no snackbar.
            if (!TextUtils.isEmpty(networkState.getMsg())) {
                Snackbar.make(stateView, networkState.getMsg(), Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * show is a boxed Boolean, so passing null throws when it is unboxed in the check below.
     */
    public void showEmptyMessage(Boolean show, String message, @DrawableRes int icon) {
        TextView emptyView = stateView.findViewById(R.id.emptyTv);
        emptyView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, icon, 0, 0);
        emptyView.setText(message);
        // Example: show true with a RUNNING state makes it visible. No state yet, or a FAILED
        // state, hides it whatever show is.
        emptyView.setVisibility(show && networkState != null && networkState.getStatus() != Status.FAILED ? VISIBLE : GONE);
    }

    public interface OnRetryListener {
        void onRetry();
    }

}
