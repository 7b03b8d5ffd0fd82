/*
 * Drives the screen where four vehicle pictures are taken or picked, uploaded and then submitted
 * for one appointment. Pictures live in the shared pictures list; each add or delete calls
 * refreshPictureViews, which binds child i of imageContainer to picture i and hands the list to
 * CarWashProcessViewModel, then updateButtonStates. The view model answers through three LiveData
 * streams observed in onActivityCreated: URLs written back onto the pictures, a picture state
 * shown as per-slot progress and failure text, and a submit state. On a successful submit, the
 * next process activity starts and the host finishes. Because refreshes use the view model,
 * onActivityCreated must run before any picture is added.
 */
package com.sysabex.carwashbusiness.ui.wash.process;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.di.BindingMarker;
import com.sysabex.carwashbusiness.imageloading.GlideApp;
import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.model.Picture;
import com.sysabex.carwashbusiness.model.Status;
import com.sysabex.carwashbusiness.model.WashPicture;
import com.sysabex.carwashbusiness.ui.components.ItemsDialogFragment;
import com.sysabex.carwashbusiness.util.activity.FileCopier;
import com.sysabex.carwashbusiness.util.activity.FragmentUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.text.StringsKt;

import org.jetbrains.anko.internals.AnkoInternals;

public final class WashProcessFragment extends Fragment implements BindingMarker {
    /**
     * Set through FragmentInjector; it must be in place before onActivityCreated, which builds the
     * view model with it.
     */
    @Inject
    public ViewModelProvider.Factory viewModelFactory;
    public static final Companion Companion = new Companion();
    private long appointmentId;
    /**
     * Ordered picture list shared with PictureClickListener and PictureDeleteListener; position i
     * matches child i of imageContainer.
     */
    final LinkedList<Picture> pictures = new LinkedList<>();
    /**
     * Null until onActivityCreated; refreshPictureViews, PictureClickListener and the submit
     * button dereference it.
     */
    CarWashProcessViewModel viewModel;
    /**
     * Target of the last camera capture; it is saved in onSaveInstanceState and read back in
     * onCreate, so the camera result can still be found if the fragment is recreated while the
     * camera is open.
     */
    private Uri cameraUri;
    private HashMap viewCache;
    private View rootView;

    private final CarWashProcessViewModel createViewModel() {
        // Scoped to this fragment, so the same instance is returned while the fragment lives,
        // including across configuration changes.
        ViewModel vm = ViewModelProviders.of((Fragment) this, viewModelFactory).get(CarWashProcessViewModel.class);
        return (CarWashProcessViewModel) vm;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Falls back to 0 when no arguments or no appointmentId were given.
        appointmentId = arguments != null ? arguments.getLong("appointmentId", 0) : 0;
        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable("cameraUri");
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("cameraUri", cameraUri);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_start_wash, container, false);
        return rootView;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindListeners();
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        CarWashProcessViewModel vm = createViewModel();
        vm.getPictureUrls().observe(this, (Observer) new Observer() {
            public void onChanged(Object obj) {
                applyUrls((List) obj);
            }

            // Uploaded URLs arrive in the same order as the local pictures.
            public final void applyUrls(List<String> urls) {
                // A length mismatch, e.g. 4 pictures but 3 URLs, changes no picture; with equal
                // lengths, URL i is written onto picture i.
                if (urls != null && pictures.size() == urls.size()) {
                    int i = 0;
                    for (Object next : (Iterable) pictures) {
                        int i2 = i + 1;
                        ((Picture) next).setUrl((String) urls.get(i));
                        i = i2;
                    }
                }
            }
        });
        vm.getPicturesState().observe(this, (Observer) new Observer() {
            public void onChanged(Object obj) {
                applyPicturesState((NetworkState) obj);
            }

            public final void applyPicturesState(NetworkState networkState) {
                // Pictures without a URL yet show a progress bar while the upload runs.
                int i = 0;
                for (Object next : (Iterable) pictures) {
                    int i2 = i + 1;
                    if (StringsKt.isBlank((CharSequence) ((Picture) next).getUrl())) {
                        View childAt = ((LinearLayout) rootView.findViewById(R.id.imageContainer)).getChildAt(i);
                        ProgressBar progressBar = (ProgressBar) childAt.findViewById(R.id.imageProgress);
                        // A null state or any status other than RUNNING hides the bar.
                        progressBar.setVisibility(((networkState != null ? networkState.getStatus() : null) == Status.RUNNING) ? View.VISIBLE : View.GONE);
                    }
                    i = i2;
                }

                // A null state ends the update after the progress pass.
                Status status = networkState != null ? networkState.getStatus() : null;
                if (status != null) {
                    switch (status) {
                        // RUNNING clears the failure text on every slot, including empty slots.
                        case RUNNING:
                            LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.imageContainer);
                            ViewGroup imageContainer = (ViewGroup) linearLayout;
                            // count is the last child index; with no children it is -1 and the
                            // loop is skipped.
                            int count = imageContainer.getChildCount() - 1;
                            if (count >= 0) {
                                int i3 = 0;
                                while (true) {
                                    View childAt2 = imageContainer.getChildAt(i3);
                                    AppCompatTextView appCompatTextView = (AppCompatTextView) childAt2.findViewById(R.id.failedText);
                                    appCompatTextView.setVisibility(View.GONE);
                                    if (i3 != count) {
                                        i3++;
                                    } else {
                                        return;
                                    }
                                }
                            } else {
                                return;
                            }
                        // FAILED shows the message, or an empty one when there is none, then sets
                        // failure text only on slots whose picture has a Uri: visible while the
                        // URL is blank, hidden once it has one.
                        case FAILED:
                            View rootView2 = rootView;
                            String msg = networkState.getMsg();
                            if (msg == null) {
                                msg = "";
                            }
                            Snackbar snackbar = Snackbar.make(rootView2, msg, -1);
                            snackbar.show();
                            snackbar.show();
                            int i4 = 0;
                            for (Object next2 : pictures) {
                                int i5 = i4 + 1;
                                Picture picture = (Picture) next2;
                                if (picture.getUri() != null) {
                                    View childAt3 = ((LinearLayout) rootView.findViewById(R.id.imageContainer)).getChildAt(i4);
                                    AppCompatTextView failedText = (AppCompatTextView) childAt3.findViewById(R.id.failedText);
                                    failedText.setVisibility(StringsKt.isBlank((CharSequence) picture.getUrl()) ? View.VISIBLE : View.GONE);
                                }
                                i4 = i5;
                            }
                            return;
                        default:
                            return;
                    }
                }
            }
        });
        // Tracks the submit started from the submit button.
        vm.getUploadState().observe(this, (Observer) new Observer() {
            public void onChanged(Object obj) {
                applyUploadState((NetworkState) obj);
            }

            public final void applyUploadState(NetworkState networkState) {
                if (networkState != null) {
                    Status status = networkState.getStatus();
                    if (status != null) {
                        switch (status) {
                            // RUNNING relabels the submit button and disables it while the request
                            // runs.
                            case RUNNING:
                                AppCompatButton appCompatButton = (AppCompatButton) rootView.findViewById(R.id.submitBtn);
                                appCompatButton.setText("正在开始...");
                                AppCompatButton appCompatButton2 = (AppCompatButton) rootView.findViewById(R.id.submitBtn);
                                appCompatButton2.setEnabled(false);
                                return;
                            // SUCCESS sets RESULT_OK on the host, opens CarWashProcessActivity
                            // with processWashType 2 and the same appointmentId under request code
                            // 2, then finishes the host.
                            case SUCCESS:
                                FragmentActivity activity = WashProcessFragment.this.getActivity();
                                if (activity != null) {
                                    activity.setResult(-1);
                                }
                                WashProcessFragment washProcessFragment = WashProcessFragment.this;
                                Pair[] pairs = {TuplesKt.to("processWashType", 2), TuplesKt.to("appointmentId", appointmentId)};
                                FragmentActivity requireActivity = washProcessFragment.requireActivity();
                                washProcessFragment.startActivityForResult(AnkoInternals.createIntent((Context) requireActivity, (Class<?>) CarWashProcessActivity.class, pairs), 2);
                                FragmentActivity activity2 = WashProcessFragment.this.getActivity();
                                if (activity2 != null) {
                                    activity2.finish();
                                    return;
                                }
                                return;
                            // FAILED shows the message and re-enables submit with a retry label.
                            case FAILED:
                                View rootView2 = rootView;
                                String msg = networkState.getMsg();
                                if (msg == null) {
                                    msg = "";
                                }
                                Snackbar snackbar = Snackbar.make(rootView2, msg, -1);
                                snackbar.show();
                                snackbar.show();
                                AppCompatButton appCompatButton3 = (AppCompatButton) rootView.findViewById(R.id.submitBtn);
                                appCompatButton3.setText("重试");
                                AppCompatButton appCompatButton4 = (AppCompatButton) rootView.findViewById(R.id.submitBtn);
                                appCompatButton4.setEnabled(true);
                                return;
                            default:
                                return;
                        }
                    } else {
                        return;
                    }
                }
            }
        });
        // Assigned only after all three observers are registered.
        viewModel = vm;
    }

    /**
     * Runs from onViewCreated, before any picture exists: every slot starts with its delete icon
     * hidden and opens the source dialog when tapped. refreshPictureViews later replaces these
     * listeners for slots that get a picture.
     */
    private final void bindListeners() {
        final View root = rootView;
        ((AppCompatImageView) root.findViewById(R.id.addImageBtn)).setOnClickListener((View.OnClickListener) new View.OnClickListener() {
            public final void onClick(View it) {
                showImageSourceDialog();
            }
        });
        LinearLayout linearLayout = (LinearLayout) root.findViewById(R.id.imageContainer);
        ViewGroup imageContainer = (ViewGroup) linearLayout;
        int count = imageContainer.getChildCount() - 1;
        if (count >= 0) {
            int i = 0;
            while (true) {
                View childAt = imageContainer.getChildAt(i);
                AppCompatImageView appCompatImageView = (AppCompatImageView) childAt.findViewById(R.id.delete);
                appCompatImageView.setVisibility(View.GONE);
                ((AppCompatImageView) childAt.findViewById(R.id.image)).setOnClickListener((View.OnClickListener) new View.OnClickListener() {
                    public final void onClick(View it) {
                        showImageSourceDialog();
                    }
                });
                if (i != count) {
                    i++;
                } else {
                    break;
                }
            }
        }
        AppCompatButton appCompatButton = (AppCompatButton) root.findViewById(R.id.submitBtn);
        // Collects every picture URL in list order, keeps the ones that look uploaded, and submits
        // only when enough are present.
        appCompatButton.setOnClickListener((View.OnClickListener) new View.OnClickListener() {
            public final void onClick(View it) {
                Iterable pictureList = (Iterable) pictures;
                Collection urls = new ArrayList(pictures.size());
                for (Object item : pictureList) {
                    urls.add(((Picture) item).getUrl());
                }

                List urlList = (List) urls;
                Collection uploadedUrls = new ArrayList();
                for (Object element : urlList) {
                    String url = (String) element;

                    // A URL counts only if it is non-empty and starts with http; e.g. two blank
                    // and two http URLs give 2, so the Snackbar shows and nothing is sent.
                    if (url.length() > 0 && url.startsWith("http")) {
                        uploadedUrls.add(element);
                    }
                }

                // All four pictures must be uploaded before the wash can start.
                if (((List) uploadedUrls).size() < 4) {
                    Snackbar snackbar = Snackbar.make(rootView, "请等待图片上传完成!", -1);
                    snackbar.show();
                    snackbar.show();
                    return;
                }
                // Hands the appointment id and the whole picture list to the view model as one
                // pair.
                viewModel.setBeforePair(TuplesKt.to(Long.valueOf(appointmentId), new WashPicture((List<Picture>) pictures)));
            }
        });
    }

    /**
     * Option 0 starts the camera with request code 1 and keeps the returned Uri in cameraUri for
     * onActivityResult; option 1 opens the picker limited to the free slots, e.g. 1 picture held
     * allows 3 more.
     */
    final void showImageSourceDialog() {
        ItemsDialogFragment.Companion.newInstance().showItems(new String[]{"拍照", "从相册选择"}, (DialogInterface.OnClickListener) new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (which) {
                    case 0:
                        cameraUri = FragmentUtils.capturePhoto(WashProcessFragment.this, 1);
                        return;
                    case 1:
                        FragmentUtils.pickPictures(WashProcessFragment.this, 4 - pictures.size());
                        return;
                    default:
                        return;
                }
            }
        }, getFragmentManager());
    }

    /**
     * Request 1 is the camera result and is handled only on RESULT_OK; any other request code, or
     * a gallery result with a null intent, is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 1) {
            // 27: pictures picked from the gallery
            if (requestCode != 27 || data == null) {
                return;
            }
            // Each picked Uri becomes a new picture with a blank URL, appended in the order
            // returned, so they fill the next free slots.
            ArrayList<Uri> pictureUris = data.getParcelableArrayListExtra("intent_path");
            for (Uri pictureUri : pictureUris) {
                pictures.add(new Picture("", 0, "", pictureUri, 0L, 0));
            }
            refreshPictureViews();
            updateButtonStates();
        } else if (resultCode == -1) {
            // Copy the captured photo into the cache directory before using it.
            try {
                View view = rootView;
                InputStream inputStream = view.getContext().getContentResolver().openInputStream(cameraUri);
                Context context = rootView.getContext();
                File cacheDir = context.getCacheDir();
                StringBuilder sb = new StringBuilder();
                sb.append("image_");
                sb.append(System.currentTimeMillis());
                sb.append(".jpg");
                // Named from the current time in milliseconds, e.g. image_<ms>.jpg, in the app
                // cache directory; the new Picture then points at this copy rather than at
                // cameraUri.
                File file = new File(cacheDir, sb.toString());
                FileCopier.copy(file, inputStream);
                Picture picture = new Picture("", 0, "", Uri.fromFile(file), 0L, 0);
                pictures.add(picture);
                refreshPictureViews();
                updateButtonStates();
            } catch (Exception e) {
                e.printStackTrace();
                Snackbar.make(rootView, "照片保存失败", -1).show();
            }
        }
    }

    /**
     * Binds slot i to picture i: delete listener and visible delete icon, id set to the index,
     * image loaded from the local Uri, and a tap handler. Pictures beyond the number of slots are
     * skipped. It ends by passing the list to the view model, so it needs viewModel to be set.
     */
    final void refreshPictureViews() {
        int index = 0;
        for (Object next : (Iterable) pictures) {
            int index2 = index + 1;
            final Picture picture = (Picture) next;
            View view = rootView;
            final View itemView = ((LinearLayout) view.findViewById(R.id.imageContainer)).getChildAt(index);
            if (itemView != null) {
                ((AppCompatImageView) itemView.findViewById(R.id.delete)).setOnClickListener((View.OnClickListener) new PictureDeleteListener(picture, itemView, this));
                AppCompatImageView appCompatImageView = (AppCompatImageView) itemView.findViewById(R.id.delete);
                appCompatImageView.setVisibility(View.VISIBLE);
                // Ids follow list position, so after a deletion the remaining pictures are
                // renumbered from 0.
                picture.setId(index);
                GlideApp.with((Fragment) this).load(picture.getUri()).placeholder(R.drawable.gray_placeholder).dontTransition().into((AppCompatImageView) itemView.findViewById(R.id.image));
                ((AppCompatImageView) itemView.findViewById(R.id.image)).setOnClickListener((View.OnClickListener) new PictureClickListener(picture, index, this));
            }
            index = index2;
        }
        CarWashProcessViewModel carWashProcessViewModel = viewModel;
        carWashProcessViewModel.setPictures((List) pictures);
    }

    /**
     * Adding stays enabled below four pictures and submit only at exactly four; e.g. 3 pictures
     * enable add and disable submit, and 4 do the reverse.
     */
    final void updateButtonStates() {
        View view = rootView;
        AppCompatImageView appCompatImageView = (AppCompatImageView) view.findViewById(R.id.addImageBtn);
        appCompatImageView.setEnabled(pictures.size() < 4);
        AppCompatButton appCompatButton = (AppCompatButton) rootView.findViewById(R.id.submitBtn);
        appCompatButton.setEnabled(pictures.size() == 4);
    }

    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Stores appointmentId in the arguments, where onCreate reads it, so it survives
         * recreation of the fragment.
         */
        public final Fragment newInstance(long appointmentId) {
            WashProcessFragment fragment = new WashProcessFragment();
            Bundle args = new Bundle();
            args.putLong("appointmentId", appointmentId);
            fragment.setArguments(args);
            return fragment;
        }
    }
}
