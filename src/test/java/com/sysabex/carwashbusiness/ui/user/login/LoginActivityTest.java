/*
 * Exercises the login screen; before each test, server() is called and LoginActivity is built from
 * a plain intent. A successful login stores a token and saves the user to the database. It also
 * shows a toast, posts OrderChangeEvent then UserInfoChangeEvent, and finishes. A wrong password
 * shows the server's message, keeps the button enabled and the screen open, stores no token, and
 * leaves no push alias bound. The button is enabled only when both fields hold non-blank text.
 * type and loginButton are shared by all three tests.
 */
package com.sysabex.carwashbusiness.ui.user.login;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.di.UserInfoChangeEvent;
import com.sysabex.carwashbusiness.event.OrderChangeEvent;
import com.sysabex.carwashbusiness.model.UserInfo;
import com.sysabex.carwashbusiness.util.EventBus;
import com.umeng.message.PushAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

import static com.sysabex.carwashbusiness.TestSupport.app;
import static com.sysabex.carwashbusiness.TestSupport.await;
import static com.sysabex.carwashbusiness.TestSupport.offMain;
import static com.sysabex.carwashbusiness.TestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity activity;

    @Before
    public void openLogin() {
        server();
        // HomeRootActivity starts it with no extras
        activity = Robolectric.buildActivity(LoginActivity.class, new Intent(app(), LoginActivity.class)).setup().get();
    }

    private void type(String phone, String password) {
        ((EditText) activity.findViewById(R.id.username)).setText(phone);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        // Idling the main looper runs work posted by the text watchers, such as enabling the
        // button, before any assertion reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Button loginButton() {
        return activity.findViewById(R.id.loginBtn);
    }

    @Test
    public void logsInSavesTokenAndUserPostsEventsAndCloses() throws Exception {
        List<Object> events = new ArrayList<>();
        // Both subscriptions go into one list before the click, so the list records how many
        // events arrive and in what order.
        Disposable orders = EventBus.getInstance().observe(OrderChangeEvent.class).subscribe(events::add);
        Disposable users = EventBus.getInstance().observe(UserInfoChangeEvent.class).subscribe(events::add);

        type("13800000001", "123456");
        loginButton().performClick();
        await("login to finish", activity::isFinishing);
        // The subscriptions are disposed once the screen finishes, so later events cannot reach
        // the list.
        orders.dispose();
        users.dispose();

        assertNotNull(app().getPreferences().getString("token", null));
        // The stored user is read off the main thread, the same way the API calls are made.
        List<UserInfo> saved = offMain(() -> app().getDatabase().getUserDao().loadSync());
        assertEquals("13800000001", saved.get(0).getPhone());
        assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
        // Exactly two events arrive, the order change first and the user change second.
        assertEquals(2, events.size());
        assertTrue(events.get(0) instanceof OrderChangeEvent);
        assertTrue(events.get(1) instanceof UserInfoChangeEvent);
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndReenablesTheButton() throws Exception {
        // Any alias left from earlier is removed first, so the later check only sees a binding
        // made by this failed attempt.
        PushAgent.getInstance(app()).deleteAlias("13800000001", "Washcar_B_Push_AliasType", null);
        type("13800000001", "000000");
        loginButton().performClick();
        await("the refusal", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));

        assertTrue(loginButton().isEnabled());
        assertFalse(activity.isFinishing());
        assertEquals(null, app().getPreferences().getString("token", null));
        // the device gets no pushes for an account it failed to log in to
        boolean[] bound = {true};
        // The flag starts true and is set to whether an alias was removed; it stays true, and the
        // assertion fails, if the callback never runs.
        PushAgent.getInstance(app()).deleteAlias("13800000001", "Washcar_B_Push_AliasType", (removed, message) -> bound[0] = removed);
        assertFalse(bound[0]);
    }

    @Test
    public void loginStaysDisabledUntilBothFieldsHoldVisibleText() {
        assertFalse(loginButton().isEnabled());
        // Whitespace alone does not count as text, in either field.
        type("13800000001", "   ");
        assertFalse(loginButton().isEnabled());
        type("   ", "123456");
        assertFalse(loginButton().isEnabled());
        type("13800000001", "123456");
        assertTrue(loginButton().isEnabled());
    }
}
