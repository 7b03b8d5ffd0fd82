/*
 * Tests the bank card list as a logged-in worker on a fixed 360 by 720 dp screen; row() searches
 * only laid-out children, so the screen size decides which rows it can find. One test opens the
 * list as a picker with a current card, checks the selection mark and the trailing add row, and
 * taps the card to return it. The other adds a card through the API, long-presses it, picks the
 * unbind item, and checks the card is gone from the list, the local database and the server.
 */
package com.sysabex.carwashbusiness.ui.user.bankcard;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.model.BankCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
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
@Config(qualifiers = "w360dp-h720dp")
public class BankCardListActivityTest {

    /**
     * Set by each test before row() is used.
     */
    private RecyclerView list;

    private static List<BankCard> serverCards() throws Exception {
        return offMain(() -> app().getApi().getBankCardList(0, 100, "", "", "").blockingFirst()).getData().getRows();
    }

    private static String masked(BankCard card) {
        String number = card.getBankAccount();
        // Rebuilds the masked text a row shows, three groups of stars then the last four digits
        // with three spaces between groups; a number ending in 0123 gives "****   ****   ****
        // 0123".
        return "****   ****   ****   " + number.substring(number.length() - 4);
    }

    /** The shown row of the card, or null. */
    private View row(BankCard card) {
        // Only children currently laid out are searched, so a card that is not on screen reads as
        // null.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView number = list.getChildAt(i).findViewById(R.id.cardNumber);
            // The add row has no cardNumber view, hence the null check.
            if (number != null && masked(card).equals(number.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void listsTheCardsWithTheAddRowAndReturnsThePickedCard() throws Exception {
        logIn("13800000001");
        List<BankCard> cards = serverCards();
        BankCard current = cards.get(0);
        // intentFrom 2 with a currentBank opens the list for picking: the current card shows its
        // selection edge and the add button is hidden.
        Intent intent = new Intent(app(), BankCardListActivity.class).putExtra("intentFrom", 2).putExtra("currentBank", current);
        BankCardListActivity activity = Robolectric.buildActivity(BankCardListActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.list);
        // One more child than cards, for the trailing add row.
        await("the cards", () -> list.getChildCount() == cards.size() + 1 && row(current) != null);
        assertEquals(View.VISIBLE, row(current).findViewById(R.id.selectEdge).getVisibility());
        assertEquals(current.getBankName(), ((TextView) row(current).findViewById(R.id.title)).getText().toString());
        assertNull(list.getChildAt(cards.size()).findViewById(R.id.cardNumber));  // the add row
        assertEquals(View.GONE, activity.findViewById(R.id.addBtn).getVisibility());

        row(current).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The picked card comes back as a Serializable extra under bankCard and is compared by id.
        assertEquals(current.getBankAccountId(), ((BankCard) shadowOf(activity).getResultIntent().getSerializableExtra("bankCard")).getBankAccountId());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLongPressUnbindsTheCardFromTheListAndTheDatabase() throws Exception {
        logIn("13800000001");
        BankCard request = new BankCard();
        request.setBankAccountRealName("张伟");
        request.setOpeningBank("农业银行");
        // Seven, eleven and one digits give a 19-digit number unique to this run.
        request.setBankAccount("6228480" + String.valueOf(System.nanoTime()).substring(0, 11) + "8");
        request.setBankPhone("13800000001");
        // The card is created through the API rather than the screen, so the test has a card of
        // its own to unbind.
        BankCard added = offMain(() -> app().getApi().createBankCard(request).blockingFirst()).getData();

        BankCardListActivity activity = Robolectric.buildActivity(BankCardListActivity.class, new Intent(app(), BankCardListActivity.class)).setup().get();
        list = activity.findViewById(R.id.list);
        await("the added card", () -> row(added) != null);
        row(added).performLongClick();
        await("the choice", () -> activity.getSupportFragmentManager().findFragmentByTag("ItemsDialog") != null);
        AlertDialog choice = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ItemsDialog")).getDialog();
        // Item 0 of the choice dialog is the unbind action.
        choice.getListView().performItemClick(null, 0, 0);
        await("the unbinding", () -> "银行卡解绑成功！".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        assertNull(row(added));
        List<BankCard> stored = offMain(() -> app().getDatabase().getBankCardDao().loadAll().blockingFirst());
        // The database still holds the account's other cards, so the loop checks that one card was
        // removed, not that the table was emptied.
        assertFalse(stored.isEmpty());
        for (BankCard card : stored) {
            assertTrue(card.getBankAccountId() != added.getBankAccountId());
        }
        for (BankCard card : serverCards()) {
            assertTrue(card.getBankAccountId() != added.getBankAccountId());
        }
    }
}
