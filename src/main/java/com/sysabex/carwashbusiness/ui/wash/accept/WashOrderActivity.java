/*
 * Hosts the accept-order screen. It inflates a container layout and, on first creation only, adds
 * an AcceptOrderFragment built from the intent's appointment id and dispatch-record flag. It also
 * acts as the Dagger host for support fragments, handing them the injected
 * DispatchingAndroidInjector.
 */
package com.sysabex.carwashbusiness.ui.wash.accept;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.util.activity.ActivityUtilsKt;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.HasSupportFragmentInjector;

import javax.inject.Inject;

public final class WashOrderActivity extends AppCompatActivity implements HasSupportFragmentInjector {
   @Inject
   public DispatchingAndroidInjector<Fragment> fragmentInjector;

   @Override
   public AndroidInjector<Fragment> supportFragmentInjector() {
      return this.getFragmentInjector();
   }

   public DispatchingAndroidInjector<Fragment> getFragmentInjector() {
      return this.fragmentInjector;
   }

   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.container);
      // A missing extra falls back to 0 or false, and the fragment receives these defaults
      // unchanged.
      long appointmentId = this.getIntent().getLongExtra("appointmentId", 0L);
      boolean dispatchRecord = this.getIntent().getBooleanExtra("dispatch_record_key", false);
      // On recreation the fragment manager restores the fragment it already holds, so adding
      // another here would stack a duplicate.
      if(savedInstanceState == null) {
         ActivityUtilsKt.addFragment(this, R.id.container, AcceptOrderFragment.Companion.newInstance(appointmentId, dispatchRecord));
      }

   }
}
