/*
 * Shows one QR code entry of the invite pager and, once the page is both resumed and visible, asks
 * InviteCodeDisplayActivity for the worker's invite code for that entry. The QrCode arrives
 * through the arguments set by QrCodeFragmentFactory and is read in onCreateView. The activity
 * answers through setInviteCode, which caches the code and draws it with encode; the cache also
 * lets a recreated view redraw without asking again.
 */
package com.sysabex.carwashbusiness.ui.user.invitecode;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.model.QrCode;
import com.sysabex.carwashbusiness.util.BarcodeEncoder;

import java.util.HashMap;
import java.util.Map;

/**
 * One page of the invite-code pager: a QR code's name and detail, and, once the page is shown,
 * the worker's invite code for it (asked of InviteCodeDisplayActivity) as a QR image.
 */
public final class QrCodeFragment extends Fragment {
    private static final String ARG_QR_CODE = "qrCode";
    /**
     * Width and height of the generated QR bitmap, in pixels.
     */
    private static final int QR_SIZE = 400;

    private QrCode qrCode;
    /**
     * Null until the activity answers; once set, no further request is made.
     */
    private String inviteCode;

    public static final class QrCodeFragmentFactory {
        private QrCodeFragmentFactory() {
        }

        public static QrCodeFragment newInstance(QrCode qrCode) {
            QrCodeFragment fragment = new QrCodeFragment();
            Bundle args = new Bundle();
            args.putSerializable(ARG_QR_CODE, qrCode);
            fragment.setArguments(args);
            return fragment;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Read here, so the arguments must hold the QrCode before the view is built, as the
        // factory ensures.
        qrCode = (QrCode) getArguments().getSerializable(ARG_QR_CODE);
        View view = inflater.inflate(R.layout.fragment_qr_code, container, false);
        ((TextView) view.findViewById(R.id.nameTv)).setText(qrCode.getName());
        ((TextView) view.findViewById(R.id.detailTv)).setText(qrCode.getDetail());
        // A page whose view was destroyed and rebuilt by the pager redraws the cached code here.
        if (inviteCode != null) {
            ((TextView) view.findViewById(R.id.inviteCodeTv)).setText(inviteCode);
            ((ImageView) view.findViewById(R.id.qrCodeIv)).setImageBitmap(encode(inviteCode));
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers a page marked visible before it was resumed; setUserVisibleHint covers the
        // opposite order.
        if (getUserVisibleHint()) {
            requestInviteCode();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Covers a page swiped into view after it was already resumed.
        if (isVisibleToUser && isResumed()) {
            requestInviteCode();
        }
    }

    /** Only the page in view asks: the activity hands the answer to the page that asked last. */
    private void requestInviteCode() {
        // The cast assumes the host is InviteCodeDisplayActivity; an answer of null leaves the
        // cache empty, so the next visible resume asks again.
        if (inviteCode == null) {
            ((InviteCodeDisplayActivity) getActivity()).loadQrCode(qrCode.getCode(), this);
        }
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
        View view = getView();
        // An answer that arrives after the view is gone is still stored and drawn by the next
        // onCreateView.
        if (view == null || inviteCode == null) {
            return;
        }
        ((TextView) view.findViewById(R.id.inviteCodeTv)).setText(inviteCode);
        ((ImageView) view.findViewById(R.id.qrCodeIv)).setImageBitmap(encode(inviteCode));
    }

    private static Bitmap encode(String content) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // UTF-8 content, the highest error correction level, and a one-module quiet zone around
        // the code.
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            return new BarcodeEncoder().encodeBitmap(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
        } catch (Exception e) {
            e.printStackTrace();
            // On any encoding failure a blank 400 by 400 bitmap is returned, so the image view
            // keeps its size.
            return Bitmap.createBitmap(QR_SIZE, QR_SIZE, Bitmap.Config.ARGB_8888);
        }
    }
}
