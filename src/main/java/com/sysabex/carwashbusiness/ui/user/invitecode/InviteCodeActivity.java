/*
 * Shows the user's invitation code as text and as two QR codes: a small one inline and a
 * full-width one inside an overlay. onCreate inflates the layout and registers an observer on the
 * view model's user LiveData. The view model then loads the user, and each update rebuilds both
 * bitmaps. The large bitmap is kept in qrBitmap, which the overlay's long-press dialog saves to
 * the device. Tapping the small code opens the overlay; tapping the overlay or pressing Back
 * closes it.
 */
package com.sysabex.carwashbusiness.ui.user.invitecode;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import kotlin.Pair;

import org.jetbrains.anko.internals.AnkoInternals;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.di.BindingMarker;
import com.sysabex.carwashbusiness.model.UserInfo;
import com.sysabex.carwashbusiness.ui.components.ItemsDialogFragment;
import com.sysabex.carwashbusiness.util.ActivityUtils;
import com.sysabex.carwashbusiness.util.BarcodeEncoder;
import com.sysabex.carwashbusiness.util.activity.ActivityUtilsKt;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public final class InviteCodeActivity extends AppCompatActivity implements BindingMarker {

   /**
    * Holds the last full-width QR bitmap built by the user observer, and the save action writes
    * this one rather than the small inline image. It stays null until the first user update
    * arrives.
    */
   private Bitmap qrBitmap;
    private InviteCodeViewModel viewModel;
    @Inject
    public ViewModelProvider.Factory viewModelFactory;

    /**
     * Reads the injected factory, so field injection has to be done before onCreate reaches
     * setupViewModel. ViewModelProviders hands back the same view model instance for this activity
     * across configuration changes.
     */
    private final InviteCodeViewModel obtainViewModel() {
        final ViewModelProvider.Factory factory = viewModelFactory;
        ViewModel vm = ViewModelProviders.of((FragmentActivity) this, factory).get(InviteCodeViewModel.class);
        return (InviteCodeViewModel) vm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_code);
        ActivityUtilsKt.setupToolbar(this, (Toolbar) _$_findCachedViewById(R.id.toolbar), R.string.my_invite_code);
        setupViewModel();
        bindClickListeners();
    }

    @Override
    public void onBackPressed() {
        // While the overlay is visible, Back only hides it and keeps the activity open. A second
        // Back then finishes the activity in the usual way.
        ConstraintLayout qrFullLyt = (ConstraintLayout) _$_findCachedViewById(R.id.qrFullLyt);
        if(qrFullLyt.getVisibility()==View.VISIBLE) qrFullLyt.setVisibility(View.GONE);
        else
        super.onBackPressed();
    }

    private void  bindClickListeners() {
        ((AppCompatImageView) _$_findCachedViewById(R.id.qrCode)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ConstraintLayout qrFullLyt = (ConstraintLayout) _$_findCachedViewById(R.id.qrFullLyt);
                // This handler only opens the overlay. Closing it is left to HideOnClickListener
                // on the overlay itself and to onBackPressed.
                if (qrFullLyt.getVisibility() == View.GONE)   qrFullLyt.setVisibility(View.VISIBLE);
            }
        });

        ((ConstraintLayout) _$_findCachedViewById(R.id.qrFullLyt)).setOnClickListener(HideOnClickListener.INSTANCE);

        ((ConstraintLayout) _$_findCachedViewById(R.id.qrFullLyt)).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View it) {
                ItemsDialogFragment.Companion
                        .newInstance()
                        .showItems(new String[] { "保存图片"}, new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface di, int which) {
                                di.dismiss();
                                // Index 0 is the only item in the dialog, the save action.
                                if (which == 0) {
                                    String savedImagePath = ActivityUtils.saveImage(getContentResolver(), qrBitmap, "云帆邀请码二维码", "云帆邀请码，欢迎加入云帆专员");

                                    // A toast with the saved path appears only when saveImage
                                    // returns a non-empty path. Otherwise the user gets no
                                    // feedback.
                                    if (!TextUtils.isEmpty(savedImagePath)) {
                                        Toast toast = Toast.makeText(InviteCodeActivity.this, (CharSequence) ("图片保存成功!，路径：" + savedImagePath), Toast.LENGTH_SHORT);
                                        toast.show();
                                    }
                                }

                            }
                        }, getSupportFragmentManager());
                // Returning true consumes the long press, so the overlay's click listener does not
                // also fire and hide the overlay under the dialog.
                return true;
            }
        });
        ((AppCompatTextView) _$_findCachedViewById(R.id.myPromoteBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                AnkoInternals.internalStartActivity(InviteCodeActivity.this, MyPromotionActivity.class, new Pair[0]);
            }
        });
    }


    private final void setupViewModel() {
        InviteCodeViewModel viewModel = obtainViewModel();
        viewModel.getUserInfoLiveData().observe(this, new Observer() {
            @Override
            public void onChanged(Object value) {
                showUserInfo((UserInfo)value);
            }

            // Runs for every user value the view model posts. A null user or null code gives empty
            // text and a QR payload made of the prefix alone.
            public final void showUserInfo(UserInfo info) {
                String invitationCode = info == null ? null : info.getInvitationCode();
                ((AppCompatTextView) _$_findCachedViewById(R.id.inviteCode)).setText(invitationCode == null ? "" : invitationCode);
                DisplayMetrics dm = new DisplayMetrics();
                InviteCodeActivity .this.getWindowManager().getDefaultDisplay().getMetrics(dm);
               // The large code is square at the screen width, for example 1080x1080 on a
               // 1080-pixel-wide display. The inline code further down is fixed at 280x280.
               int size = dm.widthPixels;

                StringBuilder builder = new StringBuilder().append("LHZY_Invite_Identify");
                invitationCode = info == null ? null : info.getInvitationCode();
                builder.append(invitationCode == null ? "" : invitationCode);
                qrBitmap = createQrCode(builder.toString(), size);
                ((AppCompatImageView) _$_findCachedViewById(R.id.imageView)).setImageBitmap(qrBitmap);
                builder = new StringBuilder().append("LHZY_Invite_Identify");
                invitationCode = info == null ? null : info.getInvitationCode();
                builder.append(invitationCode == null ? "" : invitationCode);
                Bitmap qrSmallBmp = createQrCode(builder.toString(), 280);
                ((AppCompatImageView) _$_findCachedViewById(R.id.qrCode)).setImageBitmap(qrSmallBmp);

            }
        });
        this.viewModel = viewModel;
        viewModel.loadInviteCode();
    }


    /**
     * Encodes content as a size-by-size QR bitmap using UTF-8, error-correction level H (the
     * highest) and a one-module margin. If encoding throws, the exception is printed and a blank
     * ARGB_8888 bitmap of the same size is returned in its place.
     */
    private final Bitmap createQrCode(final String content, int size) {
        Bitmap bitmap = null;
        try {
            final BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            Map<EncodeHintType,Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 1);
            bitmap = barcodeEncoder.encodeBitmap(content, BarcodeFormat.QR_CODE, size, size,hints);
        } catch (Exception e) {
            e.printStackTrace();
            // Fall back to a blank bitmap of the requested size
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        return bitmap;
    }

    /**
     * Lazily created map from view id to view, filled by _$_findCachedViewById.
     */
    private HashMap _$_findViewCache;

    /**
     * Returns the cached view for an id, calling findViewById only on the first request. A null
     * lookup is stored too, but a null entry reads as a miss, so that id is searched again on
     * every call.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null)
            this._$_findViewCache = new HashMap();
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = this.findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }

        return view;
    }

}
