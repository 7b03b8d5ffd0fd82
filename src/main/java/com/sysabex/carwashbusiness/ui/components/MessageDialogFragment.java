/*
 * Shows one message in a custom dialog layout, with an icon picked by MessageType and a single
 * confirm button. Callers chain setMessage and then showMessage, which stores the type and the
 * click callback before showing. onViewCreated later binds those fields into the inflated view.
 * Pressing confirm dismisses the dialog and then passes the clicked view to the optional Kotlin
 * callback. newInstance and the Companion factory both create instances with the COMMON type and
 * an empty message.
 */
package com.sysabex.carwashbusiness.ui.components;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysabex.carwashbusiness.R;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class MessageDialogFragment extends DialogFragment{
    private HashMap cachedViews;
    public static final Companion Companion = new Companion();
    private MessageType messageType;
    private String message;
    /**
     * Kotlin function type, so Kotlin callers can pass a lambda; when it is null, confirm only
     * dismisses.
     */
    public Function1<? super View, Unit> onClickListener;

    /**
     * Narrows the stored wildcard type to View so the click handler can invoke it with the clicked
     * view.
     */
    public Function1<View, Unit> getOnClickListener() {
        Function1<? super View, Unit> listener = this.onClickListener;

        return (Function1<View, Unit>) listener;
    }

    /**
     * Call setMessage before this, because message and type are read only when the view binds.
     * onClickListener is not kept across recreation; the confirm click then only dismisses.
     */
    public final void showMessage(FragmentManager fragmentManager, MessageType messageType, Function1<? super View, Unit> onClickListener) {
        this.messageType = messageType;
        this.onClickListener = onClickListener;
        this.show(fragmentManager, "messageDialog");
    }

    public final MessageDialogFragment setMessage(String message) {
        this.message = message;
        return this;
    }
    public MessageDialogFragment() {
        // These defaults let bindViews work when the dialog is shown without setMessage or
        // showMessage, giving the COMMON icon and empty text.
        this.messageType = MessageType.COMMON;
        this.message = "";
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the SuccessDialog theme here, since setStyle has to run before the dialog is
        // created.
        this.setStyle(1, R.style.SuccessDialog);
    }

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflates with attachToRoot false; the DialogFragment puts the view into its dialog
        // itself.
        return inflater.inflate(R.layout.dialog_message, container, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.bindViews(view);
    }

    private final void bindViews(View view) {
        // Hides the cancel button and, below, the divider, which leaves confirm as the only
        // action.
        TextView textView = (TextView) view.findViewById(R.id.action_cancel);
        textView.setVisibility(View.GONE);
        textView = (TextView) view.findViewById(R.id.action_confirm);
        View.OnClickListener btnClickListener =new View.OnClickListener() {
            // Dismisses first and then runs the callback, so the dialog is already closing when
            // the callback sees the click.
            public final void onClick(View it) {
                MessageDialogFragment.this.dismiss();
                Function1<View, Unit> listener = MessageDialogFragment.this.getOnClickListener();
                if (listener != null) {
                    listener.invoke(it);
                }
            }
        };
        textView.setOnClickListener(btnClickListener);
        View centerLine = view.findViewById(R.id.center_line);
        centerLine.setVisibility(View.GONE);
        textView = (TextView) view.findViewById(R.id.message);
        textView.setText((CharSequence) this.message);
        // The icon is the only thing that changes with the type; the message text is set the same
        // way for all four.
        switch (this.messageType) {
            case SUCCESS:
                ((AppCompatImageView) view.findViewById(R.id.hints_icon)).setImageResource(R.drawable.ic_dialog_right);
                break;
            case ERROR:
                ((AppCompatImageView) view.findViewById(R.id.hints_icon)).setImageResource(R.drawable.ic_dialog_error);
                break;
            case TIPS:
                ((AppCompatImageView) view.findViewById(R.id.hints_icon)).setImageResource(R.drawable.ic_dialog_tips);
                break;
            case COMMON:
                ((AppCompatImageView) view.findViewById(R.id.hints_icon)).setImageResource(R.drawable.ic_dialog_logo);
        }

    }

    public void onDestroyView() {
        super.onDestroyView();
        this.clearCachedViews();
    }

    /**
     * Empties the cache map if one exists; with no map this does nothing.
     */
    public void clearCachedViews() {
        HashMap cache = this.cachedViews;
        if (cache != null) {
            cache.clear();
        }

    }

    /**
     * Java-style static form of {@link Companion#newInstance()}, as Kotlin callers use it.
     */
    public static MessageDialogFragment newInstance() {
        return Companion.newInstance();
    }

    /**
     * Creates new instances of {@link MessageDialogFragment}.
     */
    public static final class Companion {

        public final MessageDialogFragment newInstance() {
            return new MessageDialogFragment();
        }
        private Companion() {
        }
    }

}
