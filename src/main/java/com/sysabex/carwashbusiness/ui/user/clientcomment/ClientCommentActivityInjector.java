/*
 * Assigns the given view model factory to ClientCommentActivity's public factory field.
 */
package com.sysabex.carwashbusiness.ui.user.clientcomment;

import android.arch.lifecycle.ViewModelProvider;

public final class ClientCommentActivityInjector {
   public static void inject(ClientCommentActivity instance, ViewModelProvider.Factory factory) {
      instance.factory = factory;
   }
}
