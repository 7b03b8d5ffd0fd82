/*
 * Tests the add-card screen as a logged-in worker: the agreement link, a submit button that
 * enables only once all four fields are filled, the card-number formatting as it is typed, and
 * refusal of a malformed phone. A successful bind is checked on the server through the API and in
 * the local database. Card numbers are made unique from System.nanoTime so that repeated runs
 * against the same server do not collide.
 */
package com.sysabex.carwashbusiness.ui.user.bankcard;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.model.BankCard;
import com.sysabex.carwashbusiness.ui.components.WebsiteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.sysabex.carwashbusiness.TestSupport.app;
import static com.sysabex.carwashbusiness.TestSupport.offMain;
import static com.sysabex.carwashbusiness.TestSupport.logIn;
import static com.sysabex.carwashbusiness.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BankCardEditActivityTest {

    /**
     * Set by open(); every test calls open() before using field().
     */
    private BankCardEditActivity activity;

    private void open() throws Exception {
        logIn("13800000001");
        activity = Robolectric.buildActivity(BankCardEditActivity.class, new Intent(app(), BankCardEditActivity.class)).setup().get();
    }

    /** The field of row 0 holder, 1 bank, 2 card number, 3 phone. */
    private EditText field(int row) {
        // Each row of the item container has its own view with id edit, so the row index alone
        // picks the field.
        return ((LinearLayout) activity.findViewById(R.id.itemContainer)).getChildAt(row).findViewById(R.id.edit);
    }

    private static List<BankCard> serverCards() throws Exception {
        // Page 0 with size 100 and empty filters is taken as the whole list of the account's
        // cards.
        return offMain(() -> app().getApi().getBankCardList(0, 100, "", "", "").blockingFirst()).getData().getRows();
    }

    @Test
    public void bindsTheCardAndGoesBackFromTheSuccessDialog() throws Exception {
        open();
        activity.findViewById(R.id.agreements).performClick();
        Intent agreement = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebsiteActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("https://www.service.example/user-b.html", agreement.getStringExtra("webUrl"));

        // Seven fixed digits plus the first 12 digits of nanoTime make a 19-digit number, the most
        // the number field keeps.
        String number = "6217000" + String.valueOf(System.nanoTime()).substring(0, 12);
        field(0).setText("张伟");
        field(1).setText("建设银行文三路支行");
        field(2).setText(number);
        // With three fields filled the button stays disabled; typing the phone is what enables it.
        assertFalse(activity.findViewById(R.id.submitBtn).isEnabled());
        field(3).setText("13800000001");
        assertTrue(activity.findViewById(R.id.submitBtn).isEnabled());

        activity.findViewById(R.id.submitBtn).performClick();
        // Binding is asynchronous, so the success dialog is polled for.
        await("the success dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        BankCard bound = null;
        // The bound card is found by its number because its id comes from the server; the expected
        // bank name differs from the branch text typed into field 1.
        for (BankCard card : serverCards()) {
            if (number.equals(card.getBankAccount())) {
                bound = card;
            }
        }
        assertEquals("中国建设银行", bound.getBankName());
        final int id = bound.getBankAccountId();
        // The new card must also be present in the local database, read off the main thread.
        assertTrue(offMain(() -> app().getDatabase().getBankCardDao().loadAll().blockingFirst()).stream().anyMatch(c -> c.getBankAccountId() == id));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.addSuccessBtn).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void groupsTheCardNumberInFoursAndKeepsOnlyDigitsAsTyped() throws Exception {
        open();
        EditText number = field(2);
        // Typing one character at a time at the cursor runs the formatter on each change: the
        // letter and the typed space are dropped, a space is put after every four digits, and
        // input stops at 19 digits.
        for (char c : "6222a0212 3456789012345".toCharArray()) {
            number.getText().insert(number.getSelectionEnd(), String.valueOf(c));
        }
        assertEquals("6222 0212 3456 7890 123", number.getText().toString());  // 19 digits at most
        // After each reformat the cursor must stay at the end of the text.
        assertEquals(number.length(), number.getSelectionEnd());

        number.getText().delete(4, 5);  // the first separator takes the digit before it along
        // Trace: 6222021234567890123 loses the space at index 4 and the 2 before it, leaving
        // 622021234567890123, which regroups as shown.
        assertEquals("6220 2123 4567 8901 23", number.getText().toString());
    }

    @Test
    public void refusesAMalformedPhoneBeforeAnyRequest() throws Exception {
        open();
        // The count is taken before submitting, so the test can show that no card was created.
        int before = serverCards().size();
        field(0).setText("张伟");
        field(1).setText("建设银行");
        field(2).setText("6217000123456789012");
        // Seven digits are too short for a phone number, so submitting must stop with a toast
        // before any request.
        field(3).setText("1380000");
        activity.findViewById(R.id.submitBtn).performClick();
        await("the refusal", () -> "请填写正确格式的手机号码".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // No dialog at all shows the success dialog was never reached.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(before, serverCards().size());
    }
}
