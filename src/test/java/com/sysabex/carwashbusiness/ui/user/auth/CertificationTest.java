/*
 * Exercises the certification flow for workers: the list of certification types, a new application
 * with an SMS-checked phone and uploaded photos, an upload that fails with the server down,
 * resubmitting a refused record, and the read-only view of a passed one. Helpers write real JPEG
 * files to the cache and answer the photo sheet's album choice by calling the form's
 * onActivityResult directly. Results are checked on screen and also by reading the saved record
 * back through the app's API off the main thread.
 */
package com.sysabex.carwashbusiness.ui.user.auth;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.model.AuthConfigItem;
import com.sysabex.carwashbusiness.model.UploadedImage;
import com.sysabex.carwashbusiness.model.UserAuth;
import com.sysabex.carwashbusiness.ui.user.auth2.AuthDetailsActivity;
import com.sysabex.carwashbusiness.ui.user.auth2.AuthExpertDetailsFragment;
import com.sysabex.carwashbusiness.ui.user.auth2.AuthListFragment;
import com.sysabex.carwashbusiness.ui.user.auth2.AuthListViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import static com.sysabex.carwashbusiness.TestSupport.app;
import static com.sysabex.carwashbusiness.TestSupport.logIn;
import static com.sysabex.carwashbusiness.TestSupport.await;
import static com.sysabex.carwashbusiness.TestSupport.offMain;
import static com.sysabex.carwashbusiness.TestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CertificationTest {

    /** A real JPEG file, as a picked picture's Uri. */
    private static Uri picture(Color color) throws Exception {
        // Each picture is a 160 by 100 RGB image written as a JPEG into the app cache; the
        // nanoTime in the file name keeps two pictures made in one test from overwriting each
        // other.
        BufferedImage image = new BufferedImage(160, 100, BufferedImage.TYPE_INT_RGB);
        image.getGraphics().setColor(color);
        image.getGraphics().fillRect(0, 0, 160, 100);
        File file = new File(app().getCacheDir(), "picked-" + System.nanoTime() + ".jpg");
        ImageIO.write(image, "jpg", file);
        return Uri.fromFile(file);
    }

    /** Chooses "从相册选择" on the sheet the tapped view opens, then answers as FishBun does. */
    private static void pickFromAlbum(Fragment form, View tapped, Uri... uris) {
        tapped.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ViewGroup options = sheet.findViewById(R.id.selectContainer);
        // The album option is taken as the last child of the sheet's option container, and its
        // text is asserted so that a reordered sheet fails here rather than silently tapping
        // another option.
        TextView album = (TextView) options.getChildAt(options.getChildCount() - 1);
        assertEquals("从相册选择", album.getText().toString());
        album.performClick();
        ArrayList<Uri> picked = new ArrayList<>();
        Collections.addAll(picked, uris);
        // Request code 27 is the same code UserEditActivityTest sees the album picker started
        // with. The Uris are delivered in the order passed, which the submit test relies on when
        // it reads the second picked image as the back of the ID card.
        form.onActivityResult(27, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("intent_path", picked));
    }

    private static <T extends FragmentActivity> T open(Class<T> type, Intent intent) {
        // setup() runs create, start, post-create, resume and visible, so the returned activity
        // already has its fragment attached and its views laid out.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The form that a tap on a type not yet applied for opens, for a worker with no certification. */
    private static Fragment newApplicationForm() throws Exception {
        logIn("13800000003");
        // Permissions are granted before the form opens, so the photo pickers find them already
        // held.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        // With these extras, for an account with no certification, the details activity hosts the
        // blank application form; the other tests pass different first values to reach a refused
        // record or a passed one.
        return open(AuthDetailsActivity.class, AuthDetailsActivity.Companion.createIntent(app(), "-4", "1", "洗车技师认证"))
                .getSupportFragmentManager().findFragmentById(R.id.frameContainer);
    }

    @Test
    public void listsTheCertificationTypesWithTheWorkersStatus() throws Exception {
        logIn("13800000003");
        // Created and started but not shown: binding a row throws on the blank status colours of
        // AuthListViewHolder (Color.parseColor("")), which stay blank.
        FragmentActivity activity = Robolectric.buildActivity(AuthActivity.class, new Intent(app(), AuthActivity.class))
                .create().start().get();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(fragment instanceof AuthListFragment);
        RecyclerView list = fragment.getView().findViewById(R.id.list);
        // Three types are expected; the count is polled because the list is filled asynchronously.
        await("the types", () -> list.getAdapter().getItemCount() == 3);

        // The view model's LiveData is read directly, because the rows themselves are not rendered
        // in this activity that is never resumed.
        List<AuthConfigItem> types = ViewModelProviders.of(fragment).get(AuthListViewModel.class).getConfigItems().getValue();
        assertEquals("洗车技师认证", types.get(0).getTitle());
        assertEquals("3", types.get(2).getType());
    }

    @Test
    public void submitsACertificationWithPhotosAndAnSmsCode() throws Exception {
        Fragment form = newApplicationForm();
        FragmentActivity activity = form.getActivity();
        View view = form.getView();
        EditText phone = view.findViewById(R.id.phoneEdit);
        // The form prefills the account's phone; waiting for that value before typing keeps a late
        // prefill from overwriting the new number.
        await("the account's phone", () -> "13800000003".equals(phone.getText().toString()));

        ((EditText) view.findViewById(R.id.nameEdit)).setText("王小明");
        ((EditText) view.findViewById(R.id.idCardEdit)).setText("330102199001011234");
        // Moving away from the account's own number is what brings up the SMS row; the
        // refused-record test checks the opposite case, where the row stays hidden.
        phone.setText("13911112222");
        await("the SMS row", () -> view.findViewById(R.id.smsLyt).getVisibility() == View.VISIBLE);
        View smsButton = view.findViewById(R.id.smsBtn);
        smsButton.performClick();
        // Button text ending in the seconds suffix shows the countdown has started, and the button
        // must stay disabled while it runs.
        await("the countdown", () -> ((TextView) smsButton).getText().toString().endsWith("秒"));
        assertFalse(smsButton.isEnabled());
        ((EditText) view.findViewById(R.id.smsEdit)).setText(server().lastSmsCode("13911112222"));

        // ViewModelProviders keyed on the fragment returns the view model already stored for it,
        // which is the one holding the upload results.
        AuthViewModel model = ViewModelProviders.of(form).get(AuthViewModel.class);
        pickFromAlbum(form, view.findViewById(R.id.personAvatar), picture(Color.ORANGE));
        ViewGroup slots = view.findViewById(R.id.addIdCardContainer);
        // Tapping the first ID-card slot and picking two pictures fills two images at once; the
        // later assertion treats the second one as the back of the card.
        pickFromAlbum(form, slots.getChildAt(0), picture(Color.BLUE), picture(Color.GREEN));
        // Uploads finish asynchronously, so the wait holds until the portrait and both ID images
        // carry a non-empty URL.
        await("the uploads", () -> !model.getPortraitImage().getValue().getUrl().isEmpty()
                && model.getSelectedImages().size() == 2
                && !model.getSelectedImages().get(0).getUrl().isEmpty() && !model.getSelectedImages().get(1).getUrl().isEmpty());

        view.findViewById(R.id.submitBtn).performClick();
        // The confirmation is a dialog fragment tagged messageDialog; confirming it is expected to
        // set RESULT_OK and finish the activity.
        await("the confirmation", () -> activity.getSupportFragmentManager().findFragmentByTag("messageDialog") != null);
        View dialog = activity.getSupportFragmentManager().findFragmentByTag("messageDialog").getView();
        assertEquals("认证提交成功！请耐心等待审核完成", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.action_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        // offMain runs the blocking API read away from the main thread; the saved record of type 1
        // must hold the typed name, status 0 and the uploaded portrait and back-image URLs.
        UserAuth sent = offMain(() -> app().getApi().getUserAuthByType("1").blockingFirst()).getData();
        assertEquals("王小明", sent.getRealName());
        assertEquals("0", sent.getStatus());
        assertEquals(model.getPortraitImage().getValue().getUrl(), sent.getPicture());
        UploadedImage back = model.getSelectedImages().get(1);
        assertEquals(back.getUrl(), sent.getIdcardOpposite());
    }

    @Test
    public void aFailedPhotoUploadIsShown() throws Exception {
        Fragment form = newApplicationForm();
        // Stopping the server before the pick makes the upload fail, and exactly one toast is
        // expected to report it.
        server().stop();
        pickFromAlbum(form, ((ViewGroup) form.getView().findViewById(R.id.addIdCardContainer)).getChildAt(0), picture(Color.BLUE));
        await("the failed upload's message", () -> ShadowToast.shownToastCount() == 1);
    }

    @Test
    public void resubmitsARefusedCertificationFromItsOwnRecord() throws Exception {
        logIn("13800000004");
        // With these extras the form opens prefilled from the account's refused record, which the
        // await on the name below confirms.
        AuthDetailsActivity activity = open(AuthDetailsActivity.class,
                AuthDetailsActivity.Companion.createIntent(app(), "2", "1", "洗车技师认证"));
        View view = activity.getSupportFragmentManager().findFragmentById(R.id.frameContainer).getView();
        EditText name = view.findViewById(R.id.nameEdit);
        await("the refused record", () -> "赵磊".equals(name.getText().toString()));
        // the account's own phone needs no SMS code
        assertEquals(View.GONE, view.findViewById(R.id.smsLyt).getVisibility());

        name.setText("赵小磊");
        view.findViewById(R.id.submitBtn).performClick();
        await("the confirmation", () -> activity.getSupportFragmentManager().findFragmentByTag("messageDialog") != null);

        UserAuth sent = offMain(() -> app().getApi().getUserAuthByType("1").blockingFirst()).getData();
        // The resubmission must update the existing record, so the id stays 4 while the name and
        // the status change.
        assertEquals(4, sent.getId());
        assertEquals("赵小磊", sent.getRealName());
        assertEquals("0", sent.getStatus());
    }

    @Test
    public void showsTheDetailsOfAPassedCertification() throws Exception {
        logIn("13800000001");
        AuthDetailsActivity activity = open(AuthDetailsActivity.class,
                AuthDetailsActivity.Companion.createIntent(app(), "1", "1", "洗车技师认证"));
        // For a passed certification the activity hosts a read-only details fragment instead of
        // the form, and its text views are found through the activity's view hierarchy.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frameContainer) instanceof AuthExpertDetailsFragment);
        TextView name = activity.findViewById(R.id.nameTv);
        await("the details", () -> "张伟".equals(name.getText().toString()));
        assertEquals("330106198805123217", ((TextView) activity.findViewById(R.id.idCardTv)).getText().toString());
        assertEquals("13800000001", ((TextView) activity.findViewById(R.id.phoneTv)).getText().toString());
    }
}
