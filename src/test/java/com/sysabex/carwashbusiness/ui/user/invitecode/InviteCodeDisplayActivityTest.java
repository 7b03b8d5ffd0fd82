/*
 * Checks the tabbed QR screen. After login it waits for a two-page pager and checks both tab
 * titles. It then decodes each page's QR and compares it with a share URL built from the app's
 * api_base_url, a shop code and the worker's invite code, and follows the menu item to the
 * promotions list. A second test starts logged out so loading fails and the retry row shows. It
 * then logs in, taps retry, and checks that the pages are built and the row is hidden. launch
 * builds the activity with a plain intent, and assertShowsCode waits for a page and decodes its
 * QR.
 */
package com.sysabex.carwashbusiness.ui.user.invitecode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sysabex.carwashbusiness.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static com.sysabex.carwashbusiness.TestSupport.app;
import static com.sysabex.carwashbusiness.TestSupport.await;
import static com.sysabex.carwashbusiness.TestSupport.server;
import static com.sysabex.carwashbusiness.TestSupport.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InviteCodeDisplayActivityTest {

    private static InviteCodeDisplayActivity launch() {
        return Robolectric.buildActivity(InviteCodeDisplayActivity.class, new Intent(app(), InviteCodeDisplayActivity.class)).setup().get();
    }

    @Test
    public void aTabbedPagePerQrCodeShowsTheWorkersInviteCodeAsAQr() throws Exception {
        logIn("13800000001");
        InviteCodeDisplayActivity activity = launch();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // The adapter is only set once the pages have loaded, so it is checked for null before its
        // count.
        await("the pages", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        TabLayout tabs = activity.findViewById(R.id.tabLyt);
        assertEquals(2, tabs.getTabCount());
        assertEquals("车主下单", tabs.getTabAt(0).getText().toString());
        assertEquals("洗车员招募", tabs.getTabAt(1).getText().toString());

        String base = app().getString(R.string.api_base_url).replaceAll("/$", "");
        assertShowsCode((QrCodeFragment) ((QrCodePagerAdapter) pager.getAdapter()).getItem(0),
                base + "/share/order?shopCode=SHOP001&invitationCode=YQ10001");
        pager.setCurrentItem(1);
        // The second page uses a different shop code and the join path, but the same invite code.
        assertShowsCode((QrCodeFragment) ((QrCodePagerAdapter) pager.getAdapter()).getItem(1),
                base + "/share/join?shopCode=SHOP002&invitationCode=YQ10001");

        shadowOf(activity).clickMenuItem(R.id.action_mine_invite_promotion);
        assertEquals(MyPromotionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void retryLoadsThePagesAfterAFailure() throws Exception {
        server();
        InviteCodeDisplayActivity activity = launch();   // not logged in: the stand-in refuses
        // Without a login the load fails, so the test waits for the retry group rather than the
        // pager.
        await("the retry row", () -> activity.findViewById(R.id.retryGroup).getVisibility() == View.VISIBLE);

        // Logging in before tapping retry lets the second request succeed.
        logIn("13800000002");
        activity.findViewById(R.id.retryClickView).performClick();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        await("the pages", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        // Any state other than VISIBLE passes, so GONE and INVISIBLE both count as hidden.
        assertTrue(activity.findViewById(R.id.retryGroup).getVisibility() != View.VISIBLE);
    }

    private static void assertShowsCode(QrCodeFragment page, String code) throws Exception {
        // A page's view is null until its fragment is attached, and the text view shows the full
        // URL that the QR must encode.
        await("the code " + code, () -> page.getView() != null
                && code.contentEquals(((TextView) page.getView().findViewById(R.id.inviteCodeTv)).getText()));
        Bitmap qr = ((BitmapDrawable) ((ImageView) page.getView().findViewById(R.id.qrCodeIv)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        // The decode uses the same pure-barcode hint as the invite-code screen test.
        assertEquals(code, new QRCodeReader().decode(image, Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText());
    }
}
