/*
 * Drives the settings screen and the two screens it opens under Robolectric, against the app's
 * API, preferences and database, after TestSupport's logIn. The logout test checks every place a
 * session lives: the token preference, the stored user row, the push alias and the server's
 * acceptance of the old token. The other two tests tap a row of the settings item container and
 * read the started intent off the shadow activity. They then build the next screen from that same
 * intent, so it gets the same extras, and check what it shows and starts.
 */
package com.sysabex.carwashbusiness.ui.user.setting;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.model.Contact;
import com.sysabex.carwashbusiness.ui.components.WebsiteActivity;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.sysabex.carwashbusiness.TestSupport.app;
import static com.sysabex.carwashbusiness.TestSupport.await;
import static com.sysabex.carwashbusiness.TestSupport.offMain;
import static com.sysabex.carwashbusiness.TestSupport.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void loggingOutEndsTheSessionAndForgetsTheWorker() throws Exception {
        logIn("13800000001");
        // The token that logIn stored is kept so it can be written back after logout, to show the
        // server no longer accepts it.
        String token = app().getPreferences().getString("token", null);
        // The alias is registered first so that the later deleteAlias call has something that
        // logout should already have removed.
        PushAgent.getInstance(app()).setAlias("13800000001", "Washcar_B_Push_AliasType", null);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The activity stores the user asynchronously, so each poll idles the main looper to run
        // posted work. It reads the DAO through offMain because loadSync blocks.
        await("the stored user", () -> {
            shadowOf(Looper.getMainLooper()).idle();
            return offMain(() -> app().getDatabase().getUserDao().loadSync()).size() == 1;
        });

        // The checks below run only once the screen is finishing, so they see the state that
        // logout left.
        activity.findViewById(R.id.logoutBtn).performClick();
        await("the screen to close", activity::isFinishing);
        assertFalse(app().getPreferences().contains("token"));
        assertTrue(offMain(() -> app().getDatabase().getUserDao().loadSync()).isEmpty());
        // The one-element array lets the lambda record the callback's result. It becomes true only
        // if deleteAlias reports success, and the assertion expects that it does not, because
        // logout took the alias away.
        boolean[] removed = new boolean[1];
        PushAgent.getInstance(app()).deleteAlias("13800000001", "Washcar_B_Push_AliasType", (ok, msg) -> removed[0] = ok);
        assertFalse("the alias was removed by the logout", removed[0]);
        // the old token no longer opens the session
        app().getPreferences().edit().putString("token", token).commit();
        // commit writes the old token synchronously before the API call reads it. The refusal
        // arrives as the reply's message, not as an exception.
        assertEquals("请先登录", offMain(() -> app().getApi().getUser().blockingFirst()).getMsg());
    }

    @Test
    public void aboutShowsTheWebsiteAndFindsNoUpgrade() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        LinearLayout items = settings.findViewById(R.id.itemContainer);
        // Child 0 of the settings list opens the about screen.
        items.getChildAt(0).performClick();
        Intent about = shadowOf(settings).getNextStartedActivity();
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        assertEquals("当前版本：v0.1", ((TextView) activity.findViewById(R.id.versionText)).getText().toString());
        LinearLayout rows = activity.findViewById(R.id.itemContainer);
        AppCompatTextView version = rows.getChildAt(1).findViewById(R.id.currentVersionTv);
        // Before any tap, row 1 already shows the up-to-date text.
        assertEquals("当前已是最新版本", version.getText().toString());

        rows.getChildAt(1).performClick();
        // Tapping row 1 runs the upgrade check. Idling the main looper lets its result post the
        // toast, which carries the same text.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
        rows.getChildAt(0).performClick();
        // Row 0 of the about list starts WebsiteActivity.
        assertEquals(WebsiteActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void contactsComeFromTheServerAndThePhoneRowDials() throws Exception {
        logIn("13800000001");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ((LinearLayout) settings.findViewById(R.id.itemContainer)).getChildAt(1).performClick();
        // The second settings row started the contact screen, and the test builds it from that
        // intent.
        ContactActivity activity = Robolectric.buildActivity(ContactActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        LinearLayout rows = activity.findViewById(R.id.itemContainer);
        // The wait ends when seven rows are shown. The same seven are then expected in the contact
        // table, so the screen both shows and stores the server's list.
        await("the contacts", () -> rows.getChildCount() == 7);
        List<Contact> stored = offMain(() -> app().getDatabase().getContactDao().loadAll().blockingFirst());
        assertEquals(7, stored.size());
        View phone = rows.getChildAt(0);
        assertEquals("客服电话:400-000-1234", ((TextView) phone.findViewById(R.id.title)).getText().toString());

        // Tapping the phone row only opens a confirmation dialog; idling the looper lets it show.
        phone.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("是否拨打电话：400-000-1234?", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // Only the dialog's confirm button starts ACTION_CALL, with a tel: Uri built from the
        // number in the row's title.
        dialog.findViewById(R.id.confirmButton).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-1234", call.getDataString());
    }
}
