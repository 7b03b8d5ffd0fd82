/*
 * Exercises the application's CarWashApi, user repository and picture uploader against the
 * BackendServer from TestSupport.server(), which restarts from its seed for each test. The tests
 * cover a refused login, registering and then logging in and storing the user, paging a filtered
 * order list, and an upload whose returned URL serves a decodable image. Replies pass through
 * SchedulerProvider's mappers, so a nonzero statu surfaces as an exception carrying the server's
 * msg.
 */
package com.sysabex.carwashbusiness.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.sysabex.carwashbusiness.model.Appointment;
import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.model.Picture;
import com.sysabex.carwashbusiness.model.Status;
import com.sysabex.carwashbusiness.model.TokenData;
import com.sysabex.carwashbusiness.model.UserInfo;
import com.sysabex.carwashbusiness.repository.Resource;
import com.sysabex.carwashbusiness.util.SchedulerProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;

import static com.sysabex.carwashbusiness.TestSupport.app;
import static com.sysabex.carwashbusiness.TestSupport.await;
import static com.sysabex.carwashbusiness.TestSupport.offMain;
import static com.sysabex.carwashbusiness.TestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The app's CarWashApi and repositories, as the Application wires them, against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class StandInBackendTest {

    private CarWashApi api;

    @Before
    public void setUp() {
        // Each test runs with a fresh application, so server() restarts the backend here.
        server();
        api = app().getApi();
    }

    private String login(String phone, String password) {
        // unwrapResponse turns a refused login into an error, which blockingFirst throws.
        return api.login(phone, password).map(SchedulerProvider.<TokenData>unwrapResponse()).blockingFirst().getToken();
    }

    @Test
    public void aWrongPasswordBringsTheServersMessage() {
        try {
            login("13800000001", "654321");
            fail("a wrong password must be refused");
        } catch (RuntimeException e) {
            // blockingFirst may wrap the checked Exception in a RuntimeException, so the message
            // is read from the cause when there is one.
            assertEquals("密码错误", e.getCause() != null ? e.getCause().getMessage() : e.getMessage());
        }
    }

    @Test
    public void aRegisteredWorkerLogsInAndIsStored() throws Exception {
        // Built from the last eight decimal digits of nanoTime, so each run registers a new
        // number; for example, a value ending in 12345678 gives 13912345678.
        String phone = "139" + String.format("%08d", System.nanoTime() % 100_000_000L);
        Map<String, String> sms = new HashMap<>();
        sms.put("telphone", phone);
        sms.put("type", "1");
        assertEquals(0, api.sendSms(sms).blockingFirst().getStatu());

        Map<String, String> form = new HashMap<>();
        form.put("telphone", phone);
        // The code the server recorded for this phone, read from the server directly.
        form.put("sms", server().lastSmsCode(phone));
        form.put("channel", "android");
        form.put("invitationCode", "");
        form.put("agentId", "1");
        form.put("password", "abc123");
        assertEquals(0, api.register(form).blockingFirst().getStatu());

        // Stored under "token", as TestSupport.logIn does, before the user is fetched.
        app().getPreferences().edit().putString("token", login(phone, "abc123")).commit();
        // fetchUser writes to the database, so it runs on the background thread.
        assertEquals(0, offMain(() -> app().getUserRepository().fetchUser().blockingFirst()).getStatu());
        UserInfo stored = offMain(() -> app().getUserRepository().loadUserFromDb().blockingFirst());
        // The stored user must be the one just registered.
        assertEquals(phone, stored.getPhone());
    }

    @Test
    public void aFilteredPageHoldsOnlyMatchingOrders() {
        app().getPreferences().edit().putString("token", login("13800000001", "123456")).commit();
        // The first call asks from 0 for 2 rows with the status=5 filter, and the second asks from
        // 2 for 2 rows.
        List<Appointment> done = api.getAppointmentList(0, 2, "status=5", "", "")
                .map(SchedulerProvider.<Appointment>unwrapPage()).blockingFirst();
        assertEquals(2, done.size());
        for (Appointment appointment : done) {
            // Every row on the page must match the filter.
            assertEquals("5", appointment.getStatus());
        }
        List<Appointment> next = api.getAppointmentList(2, 2, "status=5", "", "")
                .map(SchedulerProvider.<Appointment>unwrapPage()).blockingFirst();
        assertFalse(next.isEmpty());
        // The two pages must start with different orders.
        assertFalse(done.get(0).getAppointmentId() == next.get(0).getAppointmentId());
    }

    @Test
    public void anUploadedPictureLoadsBackFromItsUrl() throws Exception {
        app().getPreferences().edit().putString("token", login("13800000001", "123456")).commit();
        File photo = new File(app().getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // One opaque colour is enough for a valid PNG.
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Picture picture = new Picture();
        picture.setUri(Uri.fromFile(photo));

        Resource<List<String>> upload = app().getPictureUploader()
                .uploadPictures(new CompositeDisposable(), Collections.singletonList(picture));
        // Waits until the state is set and no longer RUNNING, whether it succeeded or failed.
        await("the upload", () -> upload.getNetworkState().getValue() != null
                && upload.getNetworkState().getValue().getStatus() != Status.RUNNING);
        NetworkState state = upload.getNetworkState().getValue();
        // The failure message becomes the assertion message.
        assertEquals(state.getMsg(), Status.SUCCESS, state.getStatus());
        String url = upload.getData().getValue().get(0);
        // Fetching the returned URL shows that the server stores the uploaded bytes and serves
        // them back as an image.
        try (InputStream in = new URL(url).openStream()) {
            Bitmap loaded = BitmapFactory.decodeStream(in);
            assertNotNull(loaded);
            assertTrue(loaded.getWidth() > 0);
        }
    }
}
