package com.sysabex.carwashbusiness.ui.user.income;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

// Dialog callback that does nothing with the clicked view
final class NoOpCallback extends Lambda<Unit> implements Function1<View, Unit> {
  /**
   * Single shared instance. invoke() casts its argument to View, so any other type throws
   * ClassCastException.
   */
  public static final NoOpCallback INSTANCE = new NoOpCallback();

  NoOpCallback() {
    super(1);
  }

  public final void handleClick(View view) {
    Intrinsics.checkParameterIsNotNull(view, "it");
  }

  @Override
  public Unit invoke(View obj) {
    handleClick(obj);
    return Unit.INSTANCE;
  }
}
