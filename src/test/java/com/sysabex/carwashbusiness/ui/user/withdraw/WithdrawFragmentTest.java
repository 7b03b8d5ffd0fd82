/*
 * Tests the withdrawal form opened with withdrawAccessType 1 after logIn, against the app's API
 * and user table. openForm waits until the available amount and the bank account are filled, since
 * both arrive asynchronously. The first test checks the prefilled values and swaps the card
 * through the picker's result. It then withdraws 1.5 and finds the new record through
 * withdrawals(). The second test checks the amount field's input filter, and that an amount over
 * the available money is refused with no record created.
 */
package com.sysabex.carwashbusiness.ui.user.withdraw;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.model.BankCard;
import com.sysabex.carwashbusiness.model.DrawCash;
import com.sysabex.carwashbusiness.model.UserInfo;
import com.sysabex.carwashbusiness.ui.user.bankcard.BankCardListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import static com.sysabex.carwashbusiness.TestSupport.app;
import static com.sysabex.carwashbusiness.TestSupport.offMain;
import static com.sysabex.carwashbusiness.TestSupport.logIn;
import static com.sysabex.carwashbusiness.ui.user.wallet.MoneyTestSupport.messageDialogText;
import static com.sysabex.carwashbusiness.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WithdrawFragmentTest {

    private WithdrawActivity openForm() throws Exception {
        logIn("13800000001");
        Intent intent = new Intent(app(), WithdrawActivity.class).putExtra("withdrawAccessType", 1);
        WithdrawActivity activity = Robolectric.buildActivity(WithdrawActivity.class, intent).setup().get();
        TextView canDraw = activity.findViewById(R.id.canDrawMoney);
        TextView account = activity.findViewById(R.id.bankAccount);
        // Polling on both texts covers the user's balance and the default card, which may arrive
        // in either order.
        await("the form", () -> canDraw.length() > 0 && account.length() > 0);
        return activity;
    }

    private static List<DrawCash> withdrawals() throws Exception {
        // Up to 100 records are fetched, newest first, so a just-made withdrawal is at index 0.
        return offMain(() -> app().getApi().getWithdrawalList(0, 100, "", "createTime", "desc").blockingFirst()).getData().getRows();
    }

    @Test
    public void withdrawsToThePickedCardAndConfirmsIt() throws Exception {
        WithdrawActivity activity = openForm();
        // The first card in the list is the one the form is expected to show before any switch.
        BankCard card = offMain(() -> app().getApi().getBankCardList(0, 100, "", "", "").blockingFirst()).getData().getRows().get(0);
        UserInfo user = offMain(() -> app().getUserRepository().loadUserFromDb().blockingFirst());
        String realName = offMain(() -> app().getApi().getCurrentUserAuth().blockingFirst()).getData().getRealName();
        String number = card.getBankAccount();
        // Only the last four digits are shown, after three masked groups; an account ending 1234
        // reads ****   ****   ****   1234.
        assertEquals("****   ****   ****   " + number.substring(number.length() - 4),
                ((TextView) activity.findViewById(R.id.bankAccount)).getText().toString());
        assertEquals(card.getBankAccountRealName(), ((TextView) activity.findViewById(R.id.bankName)).getText().toString());
        assertEquals(realName, ((EditText) activity.findViewById(R.id.nameEdit)).getText().toString());
        assertEquals("可提现金额(元)：" + user.getAvailableDrawMoney(), ((TextView) activity.findViewById(R.id.canDrawMoney)).getText().toString());

        activity.findViewById(R.id.switchBtn).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BankCardListActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The picker is started for a result, with intentFrom 2 and the current card as extras.
        assertEquals(2, picker.intent.getIntExtra("intentFrom", 0));
        assertEquals(card.getBankAccountId(), ((BankCard) picker.intent.getSerializableExtra("currentBank")).getBankAccountId());
        BankCard request = new BankCard();
        request.setBankAccountRealName("张伟");
        // The account number is made different on each run from the first eight digits of
        // nanoTime. It ends in 2468, the digits the masked text is checked for next.
        request.setBankAccount("6226000" + String.valueOf(System.nanoTime()).substring(0, 8) + "2468");
        request.setBankPhone("13800000001");
        BankCard picked = offMain(() -> app().getApi().createBankCard(request).blockingFirst()).getData();
        // receiveResult delivers the new card as if the picker had returned RESULT_OK with a
        // bankCard extra.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("bankCard", picked));
        assertEquals("****   ****   ****   2468", ((TextView) activity.findViewById(R.id.bankAccount)).getText().toString());

        EditText money = activity.findViewById(R.id.moneyEdit);
        activity.findViewById(R.id.allDrawBtn).performClick();
        // allDrawBtn fills the amount with the whole available balance.
        assertEquals(String.valueOf(user.getAvailableDrawMoney()), money.getText().toString());
        money.setText("1.5");
        // The count is taken before the tap, so exactly one new record can be expected.
        int before = withdrawals().size();
        activity.findViewById(R.id.drawBtn).performClick();
        await("the success dialog", () -> messageDialogText(activity.getSupportFragmentManager()) != null);
        assertEquals("已提交到提现审核，请耐心等待审核完成", messageDialogText(activity.getSupportFragmentManager()));
        List<DrawCash> after = withdrawals();
        assertEquals(before + 1, after.size());
        assertEquals(1.5, after.get(0).getMoney(), 0);
        assertEquals("1", after.get(0).getType());
        // The new record carries the typed amount, type 1 and the picked card's id, not the one
        // first shown.
        assertEquals(picked.getBankAccountId(), after.get(0).getBankAccountId());

        // Confirming the success dialog closes the form.
        activity.getSupportFragmentManager().findFragmentByTag("messageDialog").getView().findViewById(R.id.action_confirm).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusesAnAmountOverTheAvailableMoney() throws Exception {
        WithdrawActivity activity = openForm();
        EditText money = activity.findViewById(R.id.moneyEdit);
        // Typing .5.678 one character at a time: the leading point is dropped, then 5, point, 6
        // and 7 are kept. The 8 is refused as a third decimal.
        for (char c : ".5.678".toCharArray()) {
            money.getText().append(c);
        }
        assertEquals("5.67", money.getText().toString());  // no leading point, two decimals

        UserInfo user = offMain(() -> app().getUserRepository().loadUserFromDb().blockingFirst());
        // Dropping the fraction and adding one gives an amount above the balance; for example,
        // 123.45 becomes 124.
        money.setText(String.valueOf((long) user.getAvailableDrawMoney() + 1));
        int before = withdrawals().size();
        activity.findViewById(R.id.drawBtn).performClick();
        await("the error dialog", () -> messageDialogText(activity.getSupportFragmentManager()) != null);
        assertEquals("填写的金额超过可提现金额，请重新填写", messageDialogText(activity.getSupportFragmentManager()));
        // The unchanged count shows that the refusal created no withdrawal.
        assertEquals(before, withdrawals().size());
    }
}
