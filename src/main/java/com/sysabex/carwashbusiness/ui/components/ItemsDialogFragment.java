/*
 * Shows a list of strings in an AlertDialog styled with ItemsDialog and passes the tapped index to
 * a caller's listener. showItems stores the items and the listener in fields and then shows the
 * fragment. onCreateDialog reads those fields later to build the dialog, so they have to be stored
 * before show runs. Instances come from the Companion factory, and onDestroyView clears the view
 * cache map when one exists.
 */
package com.sysabex.carwashbusiness.ui.components;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import com.sysabex.carwashbusiness.R;

import java.util.HashMap;

public final class ItemsDialogFragment extends DialogFragment {

    public static final Companion Companion = new Companion();
    private HashMap cachedViews;
    private String[] items;
    private DialogInterface.OnClickListener itemClickListener;

    public final void showItems(String[] items, DialogInterface.OnClickListener onClickListener, FragmentManager fragmentManager) {
        this.items = items;
        this.itemClickListener = onClickListener;
        this.show(fragmentManager, "ItemsDialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = this.getContext();

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context,
                R.style.ItemsDialog);
        String[] alertItems = items;
        // A String[] can be assigned to CharSequence[] through array covariance, which is the type
        // setItems takes.
        CharSequence[] items = alertItems;
        DialogInterface.OnClickListener onClickListener = itemClickListener;
        // setItems wires the listener so a tap reports the item's index as its which argument.
        builder.setItems(items, onClickListener);
        AlertDialog dialog = builder.create();

        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the superclass tears down the view, emptying the cache map if one was
        // created.
        clearCachedViews();
    }

    public void clearCachedViews() {
        HashMap cache = this.cachedViews;
        if (cache != null) {
            cache.clear();
        }

    }

    /**
     * Java-style static form of {@link Companion#newInstance()}, as Kotlin callers use it.
     */
    public static ItemsDialogFragment newInstance() {
        return Companion.newInstance();
    }

    /**
     * Creates new instances of {@link ItemsDialogFragment}.
     */
    public static final class Companion {

        public final ItemsDialogFragment newInstance() {
            return new ItemsDialogFragment();
        }

        private Companion() {
        }
    }
}
