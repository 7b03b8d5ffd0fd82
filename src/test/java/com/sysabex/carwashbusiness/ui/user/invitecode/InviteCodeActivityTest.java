/*
 * Drives the invite-code screen for a logged-in worker. It waits for the code, then decodes the QR
 * thumbnail with ZXing to check its payload and error-correction level. It opens the enlarged QR,
 * saves it through the long-press items dialog, closes it with back, and follows the promotions
 * button. The steps must run in this order because each one relies on the view state the previous
 * one left: back only hides the enlarged view while that view is showing. Two helpers pull the
 * Bitmap out of an ImageView and decode it as a bare QR image.
 */
package com.sysabex.carwashbusiness.ui.user.invitecode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.ui.components.ItemsDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static com.sysabex.carwashbusiness.TestSupport.app;
import static com.sysabex.carwashbusiness.TestSupport.await;
import static com.sysabex.carwashbusiness.TestSupport.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InviteCodeActivityTest {

    @Test
    public void showsTheCodeAsAQrToEnlargeSaveAndLeadsToThePromotions() throws Exception {
        logIn("13800000001");
        InviteCodeActivity activity = Robolectric.buildActivity(InviteCodeActivity.class,
                new Intent(app(), InviteCodeActivity.class)).setup().get();
        // The code loads asynchronously; contentEquals compares the view's CharSequence directly
        // with the expected code.
        await("the invite code", () -> "YQ10001".contentEquals(((TextView) activity.findViewById(R.id.inviteCode)).getText()));

        Bitmap thumbnail = bitmap(activity.findViewById(R.id.qrCode));
        // The thumbnail is rendered at 280 pixels wide.
        assertEquals(280, thumbnail.getWidth());
        Result qr = decode(thumbnail);
        // The payload is the fixed prefix followed immediately by the code, and the enlarged image
        // below must carry the same payload.
        assertEquals("LHZY_Invite_IdentifyYQ10001", qr.getText());
        // Level H is the highest error-correction level ZXing encodes.
        assertEquals("H", qr.getResultMetadata().get(ResultMetadataType.ERROR_CORRECTION_LEVEL));

        View full = activity.findViewById(R.id.qrFullLyt);
        activity.findViewById(R.id.qrCode).performClick();
        assertEquals(View.VISIBLE, full.getVisibility());
        assertEquals("LHZY_Invite_IdentifyYQ10001", decode(bitmap(activity.findViewById(R.id.imageView))).getText());

        // performLongClick returns true only when a listener handled the press, which here opens
        // the items dialog tagged "ItemsDialog".
        assertTrue(full.performLongClick());
        await("the save dialog", () -> activity.getSupportFragmentManager().findFragmentByTag("ItemsDialog") != null);
        AlertDialog dialog = (AlertDialog) ((ItemsDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ItemsDialog")).getDialog();
        assertEquals("保存图片", dialog.getListView().getAdapter().getItem(0).toString());
        // Item 0 is the save entry; a null view and zero ids are enough to fire the list's click
        // listener.
        dialog.getListView().performItemClick(null, 0, 0);
        // The toast text doubles as the failure message, so a mismatch shows what was actually
        // said; only the prefix is fixed, because the saved path follows it.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("图片保存成功!，路径："));

        activity.onBackPressed();   // closes the enlarged QR first
        assertEquals(View.GONE, full.getVisibility());
        // Back is consumed by closing the enlarged QR, so the activity keeps running.
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.myPromoteBtn).performClick();
        assertEquals(MyPromotionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static Bitmap bitmap(View imageView) {
        // The cast assumes the drawable is a BitmapDrawable and throws ClassCastException
        // otherwise.
        return ((BitmapDrawable) ((ImageView) imageView).getDrawable()).getBitmap();
    }

    private static Result decode(Bitmap bitmap) throws Exception {
        // getPixels with a stride equal to the width fills the array row by row with ARGB ints,
        // which RGBLuminanceSource turns into luminance.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // The PURE_BARCODE hint tells the reader the image holds only the code and its margin, so
        // no locating step runs; if no code is found, decode throws and the test fails.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE));
    }
}
