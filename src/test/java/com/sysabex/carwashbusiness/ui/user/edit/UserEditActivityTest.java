/*
 * Tests profile editing for a logged-in worker: changing the nickname in its edit dialog and
 * checking it on screen, in the local user table and on the server; rejecting malformed emails
 * while the dialog stays open; and changing the avatar by answering the album request with one
 * picture. The main looper is idled after each tap, so the dialog or activity the tap starts
 * exists before the test looks for it.
 */
package com.sysabex.carwashbusiness.ui.user.edit;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.model.UserInfo;
import com.sysabex.carwashbusiness.ui.wash.WashTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static com.sysabex.carwashbusiness.TestSupport.app;
import static com.sysabex.carwashbusiness.TestSupport.await;
import static com.sysabex.carwashbusiness.TestSupport.offMain;
import static com.sysabex.carwashbusiness.TestSupport.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserEditActivityTest {

    private static String rowValue(LinearLayout rows, int index) {
        // Each profile row keeps its text in a view with id value; rows alternate with divider
        // lines, so the values sit at even indexes.
        return ((TextView) rows.getChildAt(index).findViewById(R.id.value)).getText().toString();
    }

    @Test
    public void aNewNicknameIsSavedOnTheServerAndInTheDatabase() throws Exception {
        logIn("13800000001");
        UserEditActivity activity = Robolectric.buildActivity(UserEditActivity.class).setup().get();
        LinearLayout rows = activity.findViewById(R.id.itemContainer);
        // avatar, line, nickname, line, phone, line, email, line
        await("the profile rows", () -> rows.getChildCount() == 8 && rowValue(rows, 2).equals("张师傅"));
        // The phone row at index 4 shows the logged-in account's number.
        assertEquals("13800000001", rowValue(rows, 4));

        rows.getChildAt(2).performClick();
        // Idling the main looper runs pending main-thread work, so the edit dialog is showing
        // before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.editText)).setText("张大师傅");
        dialog.findViewById(R.id.submitBtn).performClick();
        // The save is asynchronous, so the new nickname is polled for on the row.
        await("the nickname to be saved", () -> rows.getChildCount() == 8 && rowValue(rows, 2).equals("张大师傅"));
        // loadSync is a blocking read, so it is run through offMain; get(0) is taken as the
        // logged-in user's row.
        UserInfo stored = offMain(() -> app().getDatabase().getUserDao().loadSync()).get(0);
        assertEquals("张大师傅", stored.getNickname());
        assertEquals("张大师傅", offMain(() -> app().getApi().getUser().blockingFirst()).getData().getUser().getNickname());
    }

    @Test
    public void aMalformedEmailKeepsTheDialogOpen() throws Exception {
        logIn("13800000001");
        UserEditActivity activity = Robolectric.buildActivity(UserEditActivity.class).setup().get();
        LinearLayout rows = activity.findViewById(R.id.itemContainer);
        await("the profile rows", () -> rows.getChildCount() == 8);
        // Index 6 is the email row in the avatar, line, nickname, line, phone, line, email, line
        // order.
        rows.getChildAt(6).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.editText)).setText("not-an-email");
        dialog.findViewById(R.id.submitBtn).performClick();
        assertEquals("请输入正确格式的邮箱", ShadowToast.getTextOfLatestToast());
        // The refusal keeps the dialog open, so the text can be corrected in place.
        assertEquals(true, dialog.isShowing());

        // a domain without its dot is malformed too
        ShadowToast.reset();
        ((TextView) dialog.findViewById(R.id.editText)).setText("zhang@examplecom");
        dialog.findViewById(R.id.submitBtn).performClick();
        // Resetting the toasts just before means this assertion sees a second refusal rather than
        // the toast from the first one.
        assertEquals("请输入正确格式的邮箱", ShadowToast.getTextOfLatestToast());
        assertEquals(true, dialog.isShowing());
    }

    @Test
    public void aPickedAvatarIsUploadedAndStored() throws Exception {
        logIn("13800000001");
        // The stored avatar before the change, kept to show that it differs afterwards.
        String before = offMain(() -> app().getDatabase().getUserDao().loadSync()).get(0).getAvatar();
        UserEditActivity activity = Robolectric.buildActivity(UserEditActivity.class).setup().get();
        LinearLayout rows = activity.findViewById(R.id.itemContainer);
        await("the profile rows", () -> rows.getChildCount() == 8);
        // Storage and camera permissions are granted before the tap, so the sheet can go straight
        // to its choices.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        rows.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.selectContainer);
        // 拍照, a line, 从相册选择
        sheet.getChildAt(2).performClick();
        // Idling again lets the album activity be started before it is read back.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        // The album is started for result with request code 27, and the answer below is routed
        // back under that code.
        assertEquals(27, album.requestCode);
        // receiveResult hands the activity a result as if the album had returned the single
        // picture from WashTestSupport.pictures(1).
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("intent_path", WashTestSupport.pictures(1)));
        await("the upload", () -> "头像更新成功".equals(ShadowToast.getTextOfLatestToast()));
        String after = offMain(() -> app().getDatabase().getUserDao().loadSync()).get(0).getAvatar();
        assertNotEquals(before, after);
        // The new avatar must be the same in the local table and on the server.
        assertEquals(after, offMain(() -> app().getApi().getUser().blockingFirst()).getData().getUser().getAvatar());
    }
}
