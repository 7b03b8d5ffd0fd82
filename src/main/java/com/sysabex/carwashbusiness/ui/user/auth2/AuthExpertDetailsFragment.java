/*
 * Shows one stored certification read-only. create(type) puts the type in the arguments;
 * onActivityCreated gets the view model, observes its network state to toast failures and its
 * UserAuth to render, then sets the type. showAuthDetails fills views on the rootView kept from
 * onCreateView, so it must only run after the view exists. Portrait and ID card images open
 * PictureViewActivity through openImageViewer with a start index and the list of urls.
 */
package com.sysabex.carwashbusiness.ui.user.auth2;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.di.BindingMarker;
import com.sysabex.carwashbusiness.imageloading.GlideApp;
import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.model.Status;
import com.sysabex.carwashbusiness.model.UserAuth;
import com.sysabex.carwashbusiness.ui.components.PictureViewActivity;

import java.util.ArrayList;
import java.util.Arrays;

import javax.inject.Inject;

/**
 * The read-only details of a passed certification of one type (AuthDetailsActivity, status "1"):
 * portrait, name, phone, ID number, ID card images and the banner of the type.
 */
public final class AuthExpertDetailsFragment extends Fragment implements BindingMarker {

    /**
     * The only way this file builds the fragment with its arguments; callers use Companion.create.
     */
    public static final Factory Companion = new Factory();

    @Inject
    public ViewModelProvider.Factory viewModelFactory;

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_auth_details, container, false);
        // The shared details layout carries a submit button, hidden here because nothing on this
        // screen is editable.
        rootView.findViewById(R.id.submitBtn).setVisibility(View.GONE);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to this fragment, so the view model and its loaded data survive a configuration
        // change of the fragment.
        AuthExpertDetailsViewModel viewModel = ViewModelProviders.of(this, viewModelFactory).get(AuthExpertDetailsViewModel.class);
        viewModel.getNetworkState().observe(this, new Observer<NetworkState>() {
            @Override
            public void onChanged(NetworkState state) {
                if (state != null && state.getStatus() == Status.FAILED) {
                    // A failure without a message still shows a toast, with empty text.
                    Toast.makeText(requireActivity(), state.getMsg() == null ? "" : state.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        viewModel.getUserAuth().observe(this, new Observer<UserAuth>() {
            @Override
            public void onChanged(UserAuth auth) {
                if (auth != null) {
                    showAuthDetails(auth);
                }
            }
        });
        String type = getArguments() == null ? null : getArguments().getString("authType");
        // A fragment built without arguments, or with a null type, falls back to type "1".
        viewModel.setType(type == null ? "1" : type);
    }

    private void showAuthDetails(UserAuth auth) {
        // A null picture becomes an empty string, so the load and the startsWith test below need
        // no null checks.
        final String picture = auth.getPicture() == null ? "" : auth.getPicture();
        ImageView avatar = rootView.findViewById(R.id.personAvatar);
        GlideApp.with(this).load(picture).placeholder(R.drawable.gray_placeholder).noCache().into(avatar);
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an http url opens the viewer; an empty or non-http picture leaves the
                // portrait inert.
                if (picture.startsWith("http")) {
                    openImageViewer(0, picture);
                }
            }
        });
        ((TextView) rootView.findViewById(R.id.nameTv)).setText(auth.getRealName());
        ((TextView) rootView.findViewById(R.id.phoneTv)).setText(auth.getContactPhone());
        ((TextView) rootView.findViewById(R.id.idCardTv)).setText(auth.getIdcard());

        // Only http urls are shown, in the slots from the first on; a tap opens them from its slot.
        final ArrayList<String> images = new ArrayList<>();
        // Front then back, skipping any that is null or not http: with a null front and an http
        // back, the back lands in slot 0 and opens at index 0.
        for (String url : new String[]{auth.getIdcardPositive(), auth.getIdcardOpposite()}) {
            if (url != null && url.startsWith("http")) {
                images.add(url);
            }
        }
        ViewGroup container = rootView.findViewById(R.id.idCardImageContainer);
        // Bounded by both the url count and the slot count, so slots beyond the urls get no
        // listener and no image from this call.
        for (int i = 0; i < images.size() && i < container.getChildCount(); i++) {
            final int index = i;
            View slot = container.getChildAt(i);
            slot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole list goes along so the viewer can page between both sides,
                    // starting from the tapped slot.
                    openImageViewer(index, images.toArray(new String[0]));
                }
            });
            GlideApp.with(this).load(images.get(i)).placeholder(R.drawable.gray_placeholder).dontTransition()
                    .into((AppCompatImageView) slot.findViewById(R.id.image));
        }
        // Type "1" and type "3" get their own banners; any other type, null included, gets the
        // default.
        String authType = auth.getAuthType();
        ((ImageView) rootView.findViewById(R.id.bannerImage)).setImageResource(
                "1".equals(authType) ? R.drawable.ic_auth_wash_banner
                        : "3".equals(authType) ? R.drawable.ic_auth_repair_banner : R.drawable.ic_default_auth_banner);
    }

    private void openImageViewer(int index, String... urls) {
        Intent intent = new Intent(requireActivity(), PictureViewActivity.class);
        intent.putExtra("imageIndex", index);
        // The start index and the urls travel under these two extra keys.
        intent.putStringArrayListExtra("imageUrl", new ArrayList<>(Arrays.asList(urls)));
        startActivity(intent);
    }

    public static final class Factory {
        private Factory() {
        }

        /** The details of the certification of this type. */
        public Fragment create(String authType) {
            // Kept in the arguments rather than a field, because the framework restores arguments
            // when it recreates the fragment.
            AuthExpertDetailsFragment fragment = new AuthExpertDetailsFragment();
            Bundle arguments = new Bundle();
            arguments.putString("authType", authType);
            fragment.setArguments(arguments);
            return fragment;
        }
    }
}
