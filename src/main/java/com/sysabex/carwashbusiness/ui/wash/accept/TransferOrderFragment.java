/*
 * Screen that hands an appointment over to another phone number. It reads the appointment id from
 * its arguments, checks an eleven-digit phone field, and forwards button taps to a
 * TransferOrderViewModel built by an injected factory. Three LiveData streams from that view model
 * drive the UI. The SMS state and the transfer state each switch their button between a disabled
 * busy label and an enabled default label, with a toast. A countdown relabels the SMS button, and
 * a successful transfer closes the host activity. The factory must be injected before
 * onActivityCreated, which creates the view model.
 */
package com.sysabex.carwashbusiness.ui.wash.accept;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import kotlin.collections.MapsKt;
import kotlin.TuplesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.Regex;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.di.BindingMarker;
import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.model.Status;
import com.sysabex.carwashbusiness.util.activity.FragmentUtils;

import java.util.HashMap;

import javax.inject.Inject;

public final class TransferOrderFragment extends Fragment implements BindingMarker {
  /**
   * Holds newInstance; the null argument only selects the marker constructor, which delegates to
   * the private one.
   */
  public static final Companion Companion = new Companion(null);

  /**
   * Set by TransferOrderFragmentInjector.injectViewModelFactory and read once in obtainViewModel,
   * so it must be non-null before onActivityCreated runs.
   */
  @Inject public ViewModelProvider.Factory viewModelFactory;

  /**
   * Inflated layout kept for the handlers below, which look up their buttons and fields through it
   * on every call rather than through the view cache.
   */
  private View rootView;
  /**
   * Read from the "appointmentId" argument; 0 when the fragment has no arguments or the key is
   * absent.
   */
  private long appointmentId;
  /**
   * Assigned at the end of onActivityCreated; the click handlers read it at tap time, not when
   * they are bound.
   */
  private TransferOrderViewModel viewModel;

  // Views looked up by id, kept until the view is destroyed
  private HashMap _$_findViewCache;

  @Override public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    this.rootView = inflater.inflate(R.layout.fragment_transfer_order, container, false);
    return this.rootView;
  }

  @Override public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    Toolbar toolbar = (Toolbar) findCachedView(R.id.toolbar);
    FragmentUtils.setupBackToolbar(this, toolbar, R.string.transfer_order);
    // Binding happens before the view model exists; the listeners dereference viewModel only when
    // tapped.
    bindClickListeners();
  }

  @Override public void onActivityCreated(android.os.Bundle savedInstanceState) {
    TransferOrderViewModel createViewModel;
    super.onActivityCreated(savedInstanceState);
    Bundle arguments = getArguments();
    this.appointmentId = arguments != null ? arguments.getLong("appointmentId") : 0;
    // Scoped to this fragment, so the same instance and its LiveData values survive a
    // configuration change.
    final TransferOrderViewModel model = obtainViewModel();
    MutableLiveData<NetworkState> smsState = model.getSmsState();
    Observer<NetworkState> smsObserver = new Observer<NetworkState>() {
      @Override
      public final void onChanged(NetworkState it) {
        // A null state or a null status is ignored and leaves the SMS button as it is.
        Status status = it != null ? it.getStatus() : null;
        if (status != null) {
          switch (status) {
            case RUNNING:
              Button button = (Button) TransferOrderFragment.this.rootView.findViewById(R.id.smsBtn);
              // Disabling the button blocks repeat taps while the request is running.
              button.setEnabled(false);
              Button button2 = (Button) TransferOrderFragment.this.rootView.findViewById(R.id.smsBtn);
              button2.setText("发送中...");
              return;
            case SUCCESS:
              Toast.makeText(TransferOrderFragment.this.requireActivity(), "验证码发送成功,请注意查收", Toast.LENGTH_SHORT).show();
              Button button3 = (Button) TransferOrderFragment.this.rootView.findViewById(R.id.smsBtn);
              button3.setEnabled(true);
              Button button4 = (Button) TransferOrderFragment.this.rootView.findViewById(R.id.smsBtn);
              button4.setText(TransferOrderFragment.this.getString(R.string.send_sms));
              return;
            case FAILED:
              String msg = it.getMsg();
              // Shows the server message when present, else a fixed fallback text, then re-enables
              // the button so the user can retry.
              Toast.makeText(TransferOrderFragment.this.requireActivity(), msg == null ? "未知错误" : msg, Toast.LENGTH_SHORT).show();
              Button button5 = (Button) TransferOrderFragment.this.rootView.findViewById(R.id.smsBtn);
              button5.setEnabled(true);
              Button button6 = (Button) TransferOrderFragment.this.rootView.findViewById(R.id.smsBtn);
              button6.setText(TransferOrderFragment.this.getString(R.string.send_sms));
              return;
            default:
              return;
          }
        }
      }
    };
    // With the fragment as owner, updates arrive only while it is at least started, and the
    // observer is removed when it is destroyed.
    smsState.observe(this, smsObserver);
    MutableLiveData<NetworkState> acceptOrder = model.getTransferState();
    Observer<NetworkState> acceptOrderObserver = new Observer<NetworkState>() {
      @Override
      public final void onChanged(NetworkState it) {
        // As with the SMS state, a null state or status changes nothing.
        Status status = it != null ? it.getStatus() : null;
        if (status != null) {
          switch (status) {
            case FAILED:
              String msg = it.getMsg();
              Toast.makeText(TransferOrderFragment.this.requireActivity(), msg == null ? "未知错误" : msg, Toast.LENGTH_SHORT).show();
              Button button = (Button) TransferOrderFragment.this.rootView.findViewById(R.id.submitBtn);
              button.setEnabled(true);
              Button button2 = (Button) TransferOrderFragment.this.rootView.findViewById(R.id.submitBtn);
              button2.setText(TransferOrderFragment.this.getString(R.string.transfer_order));
              return;
            case SUCCESS:
              Button button5 = (Button) TransferOrderFragment.this.rootView.findViewById(R.id.submitBtn);
              // The submit button is reset before finishing; if the fragment is already detached,
              // getActivity() is null and only the reset and the toast happen.
              button5.setEnabled(true);
              Button button6 = (Button) TransferOrderFragment.this.rootView.findViewById(R.id.submitBtn);
              button6.setText(TransferOrderFragment.this.getString(R.string.transfer_order));
              Toast.makeText(TransferOrderFragment.this.requireActivity(), "订单转让成功！", Toast.LENGTH_SHORT).show();
              FragmentActivity activity = TransferOrderFragment.this.getActivity();
              if (activity != null) {
                activity.finish();
                return;
              }
              return;
            case RUNNING:
              Button button3 = (Button) TransferOrderFragment.this.rootView.findViewById(R.id.submitBtn);
              button3.setEnabled(false);
              Button button4 = (Button) TransferOrderFragment.this.rootView.findViewById(R.id.submitBtn);
              button4.setText("订单转让中...");
              return;
            default:
              return;
          }
        }
      }
    };
    acceptOrder.observe(this, acceptOrderObserver);
    createViewModel = model;
    // Each tick rewrites the SMS button label but leaves its enabled state to the SMS state
    // observer.
    model.getCountdown().observe(this, new Observer<Long>() {
      @Override
      public final void onChanged(Long second) {
        Button button = (Button) TransferOrderFragment.this.rootView.findViewById(R.id.smsBtn);
        // Label for a non-zero tick; for example, 42 gives "42秒".
        String str = second + "秒";
        Long valueOf = 0L;
        // valueOf stays non-null only when second is exactly 0, so 0 shows the send label and 5
        // shows "5秒".
        if (!valueOf.equals(second)) {
          valueOf = null;
        }
        button.setText(valueOf != null ? "发送验证码" : str);
      }
    });
    // Stored only after all three observers are registered.
    this.viewModel = createViewModel;
  }

  private final TransferOrderViewModel obtainViewModel() {
    ViewModelProvider.Factory factory = this.viewModelFactory;
    // The factory is used only the first time; later calls for the same fragment return the stored
    // instance.
    ViewModel model = ViewModelProviders.of(this, factory).get(TransferOrderViewModel.class);
    return (TransferOrderViewModel) model;
  }

  private final void bindClickListeners() {
    View view = this.rootView;
    Button button = (Button) view.findViewById(R.id.submitBtn);
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        // The keyboard is hidden on every tap, whether or not validation passes.
        FragmentUtils.hideKeyboard(TransferOrderFragment.this);
        if (TransferOrderFragment.this.canSubmit()) {
          // Passes the appointment id together with the phone and code texts, read at tap time and
          // untrimmed.
          TransferOrderFragment.this.viewModel.sendSms(TransferOrderFragment.this.appointmentId, ((TextInputEditText) TransferOrderFragment.this.rootView.findViewById(R.id.phoneEdit)).getEditableText().toString(), ((TextInputEditText) TransferOrderFragment.this.rootView.findViewById(R.id.sms)).getEditableText().toString());
        }
      }
    });
    Button button2 = (Button) this.rootView.findViewById(R.id.smsBtn);
    button2.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        FragmentUtils.hideKeyboard(TransferOrderFragment.this);
        if (TransferOrderFragment.this.isPhoneValid()) {
          // The request map carries the phone under the key "telphone" and a fixed "type" of "3".
          TransferOrderFragment.this.viewModel.transferOrder(MapsKt.mapOf(TuplesKt.to("telphone", ((TextInputEditText) TransferOrderFragment.this.rootView.findViewById(R.id.phoneEdit)).getEditableText().toString()), TuplesKt.to("type", "3")));
        }
      }
    });
  }

  /**
   * Gives the same result as isPhoneValid, including its toasts; the phone check is the only
   * condition.
   */
  private final boolean canSubmit() {
    if (!isPhoneValid()) {
      return false;
    }
    return true;
  }

  /**
   * Two checks, each with its own toast: empty text first, then a whole-text match of "1" followed
   * by ten digits. Regex.matches needs the entire text to fit. For example, "10000000000" passes,
   * while a ten-digit number or one with a trailing space fails.
   */
  private final boolean isPhoneValid() {
    View view = this.rootView;
    TextInputEditText textInputEditText = (TextInputEditText) view.findViewById(R.id.phoneEdit);
    if (textInputEditText.getEditableText().length() == 0) {
      Toast.makeText(requireActivity(), "请输入手机号", Toast.LENGTH_SHORT).show();
      return false;
    }
    TextInputEditText textInputEditText2 = (TextInputEditText) this.rootView.findViewById(R.id.phoneEdit);
    if (new Regex("1[0-9]{10}").matches(textInputEditText2.getEditableText())) {
      return true;
    }
    Toast.makeText(requireActivity(), "请输入正确格式的手机号", Toast.LENGTH_SHORT).show();
    return false;
  }

  /**
   * Creates the map lazily and returns null while the fragment has no view. Each lookup is stored
   * by id, and a null result is stored too; because get then returns null, that id is looked up
   * again next time.
   */
  public android.view.View findCachedView(int i) {
    if (this._$_findViewCache == null) {
      this._$_findViewCache = new HashMap();
    }
    android.view.View view = (android.view.View) this._$_findViewCache.get(Integer.valueOf(i));
    if (view == null) {
      android.view.View view2 = getView();
      if (view2 == null) {
        return null;
      }
      view = view2.findViewById(i);
      this._$_findViewCache.put(Integer.valueOf(i), view);
    }
    return view;
  }

  /**
   * Called from onDestroyView, so entries never refer to views of a destroyed layout; the next
   * lookup fills the cache from the new view.
   */
  public void clearViewCache() {
    HashMap hashMap = this._$_findViewCache;
    if (hashMap != null) {
      hashMap.clear();
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    clearViewCache();
  }

  /**
   * Java-style static form of {@link Companion#newInstance(long)}, as Kotlin callers use it.
   */
  public static Fragment newInstance(long orderId) {
    return Companion.newInstance(orderId);
  }

  public static final class Companion {
    private Companion() {
    }

    /**
     * The marker parameter is never read.
     */
    public Companion(DefaultConstructorMarker $constructor_marker) {
      this();
    }

    public final Fragment newInstance(long orderId) {
      TransferOrderFragment fragment = new TransferOrderFragment();
      Bundle args = new Bundle();
      // Uses the same "appointmentId" key that onActivityCreated reads; renaming one side alone
      // would make the fragment read 0.
      args.putLong("appointmentId", orderId);
      fragment.setArguments(args);
      return fragment;
    }
  }
}
