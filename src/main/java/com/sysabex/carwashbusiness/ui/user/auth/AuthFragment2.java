/*
 * Shows the auth screen, adjusts the stateDesc text from the "auth.state" argument, and fills that
 * text with the check info of the user auth that AuthDetailViewModel loads. onCreateView stores
 * rootView, which onViewCreated, setupClickListeners and the observer all read, so it must run
 * first. viewModelFactory must be injected before onActivityCreated. Each of the two image buttons
 * replaces this fragment in R.id.container with an AuthFragment for its own auth type.
 */
package com.sysabex.carwashbusiness.ui.user.auth;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.di.BindingMarker;
import com.sysabex.carwashbusiness.model.UserAuth;
import com.sysabex.carwashbusiness.util.activity.FragmentUtils;

import java.util.HashMap;

import javax.inject.Inject;

public final class AuthFragment2 extends Fragment implements BindingMarker {
    public static final Companion Companion = new Companion();
    private View rootView;
    private HashMap viewCache;

    @Inject
    public ViewModelProvider.Factory viewModelFactory;

    public static final class Companion {

        private Companion() {
        }
    }


    /**
     * Scoped to this fragment, so the same AuthDetailViewModel instance comes back after a
     * configuration change.
     */
    private AuthDetailViewModel obtainViewModel() {

        ViewModel viewModel = ViewModelProviders.of(this, viewModelFactory).get(AuthDetailViewModel.class);
        return (AuthDetailViewModel) viewModel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_auth, container, false);
        this.rootView = rootView;

        return this.rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupClickListeners();
        // No arguments or no key gives null, which skips the switch and keeps stateDesc as the
        // layout defines it.
        String authState = getArguments() != null ? getArguments().getString("auth.state") : null;


        if (authState != null) {

            // Only "-4" (hide) and "2" (show, with white text) change stateDesc; any other value
            // leaves it alone.
            switch (authState) {
                case "-4":
                    TextView stateDescView = (TextView) this.rootView.findViewById(R.id.stateDesc);
                    stateDescView.setVisibility(View.GONE);
                    break;
                case "2":

                    stateDescView = (TextView) this.rootView.findViewById(R.id.stateDesc);
                    stateDescView.setVisibility(View.VISIBLE);

                    stateDescView = (TextView) this.rootView.findViewById(R.id.stateDesc);
                    // -1 as an ARGB color int is 0xFFFFFFFF, which is opaque white.
                    org.jetbrains.anko.Sdk27PropertiesKt.setTextColor(stateDescView, -1);
                    break;
            }

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        AuthDetailViewModel authDetailViewModel = obtainViewModel();
        authDetailViewModel.getAuthLiveData().observe(this, new Observer() {
            @Override
            public void onChanged(Object object) {
                showCheckInfo((UserAuth) object);
            }

            public final void showCheckInfo(UserAuth userAuth) {
                // A null auth or null check info still yields a message, with a fallback word in
                // place of the reason. The text is set whatever the state branch chose, so with
                // "-4" it lands on a hidden view.
                String checkInfo = userAuth != null ? userAuth.getCheckInfo() : null;
                String info = "审核失败, 原因是：" + (checkInfo != null ? checkInfo : "无") + "，请重新提交认证";
                TextView stateDescView = (TextView) rootView.findViewById(R.id.stateDesc);
                stateDescView.setText(info);
            }
        });
        // Loading starts after the observer is attached, and results reach showCheckInfo through
        // the LiveData.
        authDetailViewModel.loadAuth();
    }


    /**
     * Needs rootView, so it can run only after onCreateView. Index 0 is appAuthTv and index 1 is
     * partTimeAuthTv.
     */
    private final void setupClickListeners() {

        AppCompatImageView[] btns = new AppCompatImageView[]{(AppCompatImageView) this.rootView.findViewById(R.id.appAuthTv),
                (AppCompatImageView) this.rootView.findViewById(R.id.partTimeAuthTv)};

        // The listener gets the button's position in this array
        int i = 0;
        for (AppCompatImageView button : btns) {
            button.setOnClickListener(new AuthFragment2.AuthFragmentClickListener(i, this));
            ++i;
        }

    }


    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the cached views once the view hierarchy is gone.
        this.clearViewCache();
    }

    /**
     * Opens the auth form: type "1" for the first button, "2" for the second.
     */
    private static final class AuthFragmentClickListener implements View.OnClickListener {
        /**
         * Reads the state at click time and falls back to "-4" when the arguments or the key are
         * missing. For example, tapping partTimeAuthTv on a fragment without arguments opens
         * AuthFragment with type "2" and state "-4".
         */
        @Override
        public final void onClick(View it) {
            String authState = this.fragment.getArguments() != null ? fragment.getArguments().getString("auth.state") : null;
            if (authState == null) {
                authState = "-4";
            }

            FragmentUtils.replaceFragment(this.fragment, R.id.container, AuthFragment.Companion.newInstance(this.position == 0 ? "1" : "2", authState, "添加个人照片"));
        }

        AuthFragmentClickListener(int position, AuthFragment2 fragment) {
            this.position = position;
            this.fragment = fragment;
        }

        final int position;
        final AuthFragment2 fragment;
    }
}
