package com.sysabex.carwashbusiness.ui.user.income;

import android.view.View;

import c.l;

// Dialog callback that does nothing with the clicked view
final class NoOpCallback extends c.e.b.g implements c.e.a.b_2 {
  /**
   * Single shared instance. a() casts its argument to View, so any other type throws
   * ClassCastException.
   */
  public static final NoOpCallback INSTANCE = new NoOpCallback();

  NoOpCallback() {
    super(1);
  }

  public final void handleClick(View view) {
    c.e.b.f.b(view, "it");
  }

  @Override
  public Object a(Object obj) {
    handleClick((View) obj);
    return l.a;
  }
}
