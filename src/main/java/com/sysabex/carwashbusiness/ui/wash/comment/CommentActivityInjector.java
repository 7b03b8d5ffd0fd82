/*
 * Hands a ViewModel factory to a CommentDialogFragment by writing straight into its
 * viewModelFactory field.
 */
package com.sysabex.carwashbusiness.ui.wash.comment;

import android.arch.lifecycle.ViewModelProvider;

public final class CommentActivityInjector {

    public static void injectViewModelFactory(
            CommentDialogFragment fragment, ViewModelProvider.Factory factory) {
        fragment.viewModelFactory = factory;
    }

}
