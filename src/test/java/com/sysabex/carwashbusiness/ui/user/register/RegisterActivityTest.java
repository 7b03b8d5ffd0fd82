/*
 * Covers registration and password reset, both reached through links on LoginActivity. open clicks
 * a link, checks the registerOrReset extra (1 for register, 2 for reset) and builds
 * RegisterActivity from the captured intent. Helpers request an SMS code and read it back from
 * server(), hand back an Agent as the picker's result, and build request maps. The full register
 * test goes through the agent picker, a scanned invite QR, the agreement link, submission, the
 * saved token and user, and finally the login screen's handling of the result. The other tests
 * cover a wrong code, a missing agent and a password reset.
 */
package com.sysabex.carwashbusiness.ui.user.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.model.Agent;
import com.sysabex.carwashbusiness.network.CarWashApi;
import com.sysabex.carwashbusiness.model.Response;
import com.sysabex.carwashbusiness.model.TokenData;
import com.sysabex.carwashbusiness.ui.components.WebsiteActivity;
import com.sysabex.carwashbusiness.ui.user.auth.AuthActivity;
import com.sysabex.carwashbusiness.ui.user.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static com.sysabex.carwashbusiness.TestSupport.app;
import static com.sysabex.carwashbusiness.TestSupport.await;
import static com.sysabex.carwashbusiness.TestSupport.offMain;
import static com.sysabex.carwashbusiness.TestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * Kept so the registration result can later be delivered back to the login screen.
     */
    private LoginActivity login;
    /**
     * Stored so the result sent to the login screen matches the intent that started registration.
     */
    private Intent registerIntent;

    @Before
    public void openLogin() {
        server();
        // Each test gets a fresh login screen, which every open call starts from.
        login = Robolectric.buildActivity(LoginActivity.class, new Intent(app(), LoginActivity.class)).setup().get();
    }

    /** Opens the register screen the way the login screen's link does, in the given mode. */
    private RegisterActivity open(int linkId, int mode) {
        login.findViewById(linkId).performClick();
        // getNextStartedActivity takes the intent the link just started.
        registerIntent = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), registerIntent.getComponent().getClassName());
        // A missing extra reads as 0, so it fails against both modes.
        assertEquals(mode, registerIntent.getIntExtra("registerOrReset", 0));
        return Robolectric.buildActivity(RegisterActivity.class, registerIntent).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Asks for an SMS code and returns the one the stand-in sent. */
    private static String requestCode(RegisterActivity activity, String phone) throws Exception {
        type(activity, R.id.username, phone);
        activity.findViewById(R.id.smsBtn).performClick();
        // The button text ends with "秒" once the countdown has started, and the button stays
        // disabled while it runs.
        await("the countdown", () -> ((TextView) activity.findViewById(R.id.smsBtn)).getText().toString().endsWith("秒"));
        assertFalse(activity.findViewById(R.id.smsBtn).isEnabled());
        // The code is read back from the server's record for this phone rather than from any SMS.
        return server().lastSmsCode(phone);
    }

    /** The agent picker's answer, as it comes back for a tapped agent. */
    private static void pickAgent(RegisterActivity activity, long id) {
        activity.findViewById(R.id.agentTv).performClick();
        // Only the id and a name derived from it are filled; every other field is empty or zero.
        Agent agent = new Agent(id, "代理商" + id, "", "", "", "", "", "", "", "", 0L, 0L);
        // The result is answered against the intent the agent field started, with RESULT_OK and
        // the agent under the "register.agent" extra, as the picker returns it.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("register.agent", agent));
    }

    private static Map<String, String> map(String... keysAndValues) {
        Map<String, String> map = new HashMap<>();
        // Arguments are read in key, value pairs, so map("a", "1", "b", "2") gives {a=1, b=2}; an
        // odd count throws on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @Test
    public void registersWithSmsCodeAgentAndScannedInviteThenLoginOpensCertification() throws Exception {
        String phone = "13911110001";
        RegisterActivity activity = open(R.id.registerNav, 1);
        String code = requestCode(activity, phone);

        // the agent picker lists the stand-in's agents and hands the tapped one back
        activity.findViewById(R.id.agentTv).performClick();
        Intent pickerIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        AgentSelectorActivity picker = Robolectric.buildActivity(AgentSelectorActivity.class, pickerIntent).setup().get();
        RecyclerView agents = picker.findViewById(R.id.list);
        // The test taps the entry at adapter position 1, whose name in the server's data is the
        // one asserted below.
        await("the agents", () -> agents.findViewHolderForAdapterPosition(1) != null);
        agents.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowActivity pickerShadow = shadowOf(picker);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, pickerShadow.getResultCode());
        // The picker's result is forwarded by hand, because the two activities are built
        // separately and nothing routes results between them.
        shadowOf(activity).receiveResult(pickerIntent, pickerShadow.getResultCode(), pickerShadow.getResultIntent());
        assertEquals("杭州滨江区运营中心", ((TextView) activity.findViewById(R.id.agentTv)).getText().toString());

        // the invite code comes from a scanned QR code
        activity.findViewById(R.id.scanBtn).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "LHZY_Invite_IdentifyYQ10004"));
        assertEquals("YQ10004", ((EditText) activity.findViewById(R.id.inviteCode)).getText().toString());

        activity.findViewById(R.id.userAgreementsText).performClick();
        assertEquals(WebsiteActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        type(activity, R.id.sms, code);
        type(activity, R.id.password, "abc123");
        activity.findViewById(R.id.registerBtn).performClick();
        // The screen finishes only on success, so waiting for isFinishing marks the end of
        // registration.
        await("registration to finish", activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("注册成功!", ShadowToast.getTextOfLatestToast());
        assertNotNull(app().getPreferences().getString("token", null));
        assertEquals(phone, offMain(() -> app().getDatabase().getUserDao().loadSync()).get(0).getPhone());

        // back on the login screen, a successful registration goes on to certification
        shadowOf(login).receiveResult(registerIntent, Activity.RESULT_OK, null);
        assertEquals(AuthActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // After starting certification, the login screen finishes itself.
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongSmsCodeIsRefusedWithTheServersMessage() throws Exception {
        RegisterActivity activity = open(R.id.registerNav, 1);
        String code = requestCode(activity, "13911110002");
        pickAgent(activity, 1);
        // The wrong code is always different from the sent one: "111111" if "000000" was sent,
        // otherwise "000000".
        type(activity, R.id.sms, code.equals("000000") ? "111111" : "000000");
        type(activity, R.id.password, "abc123");
        activity.findViewById(R.id.registerBtn).performClick();
        await("the refusal", () -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(activity.isFinishing());
        assertTrue(activity.findViewById(R.id.registerBtn).isEnabled());
    }

    @Test
    public void registerWithoutAnAgentIsRefused() throws Exception {
        RegisterActivity activity = open(R.id.registerNav, 1);
        String code = requestCode(activity, "13911110003");
        type(activity, R.id.sms, code);
        type(activity, R.id.password, "abc123");
        activity.findViewById(R.id.registerBtn).performClick();
        // Idling the looper once is enough for the refusal toast, so no await is needed here.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("请先选择代理商", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(app().getPreferences().getString("token", null));
    }

    @Test
    public void resetsThePasswordWithAnSmsCode() throws Exception {
        // a worker of its own, so the seeded ones keep their password
        String phone = "13911110004";
        CarWashApi api = app().getApi();
        // The account is created straight through the API, with sendSms of type "1" followed by
        // register using that code, so the reset does not change a seeded account.
        offMain(() -> api.sendSms(map("telphone", phone, "type", "1")).blockingFirst());
        offMain(() -> api.register(map("telphone", phone, "password", "123456", "agentId", "1", "invitationCode", "",
                "channel", "android", "sms", server().lastSmsCode(phone))).blockingFirst());
        // The forget link opens the same screen in mode 2.
        RegisterActivity activity = open(R.id.forgetNav, 2);
        String code = requestCode(activity, phone);
        // The reset goes through the same form as registration, agent included.
        pickAgent(activity, 1);
        type(activity, R.id.sms, code);
        type(activity, R.id.password, "newpass1");
        activity.findViewById(R.id.registerBtn).performClick();
        await("the reset to finish", activity::isFinishing);

        assertEquals("密码重置成功!", ShadowToast.getTextOfLatestToast());
        Response<TokenData> relogin = offMain(() -> app().getApi().login(phone, "newpass1").blockingFirst());
        // A status of 0 means the new password was accepted at login.
        assertEquals(0, relogin.getStatu());
    }
}
