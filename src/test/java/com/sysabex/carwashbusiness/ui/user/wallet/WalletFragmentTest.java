/*
 * Tests the wallet list, a fragment added by commitNow into a plain AppCompatActivity, against the
 * app's API and user table. The adapter holds the balance header at position 0, one row per
 * transaction at positions 1 to n, and a footer at n + 1. That is why the item count is compared
 * with all.size() + 2 and why row positions are shifted by one. The first test fetches every
 * transaction in one large request to know the full order, then scrolls until all pages load. It
 * checks the month headers at both ends and the intents of the header's buttons. The second test
 * forces a refresh to fail and checks the spinner stops.
 */
package com.sysabex.carwashbusiness.ui.user.wallet;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.model.Transaction;
import com.sysabex.carwashbusiness.model.UserInfo;
import com.sysabex.carwashbusiness.ui.user.income.IncomeActivity;
import com.sysabex.carwashbusiness.ui.user.withdraw.WithdrawActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static com.sysabex.carwashbusiness.TestSupport.app;
import static com.sysabex.carwashbusiness.TestSupport.offMain;
import static com.sysabex.carwashbusiness.TestSupport.logIn;
import static com.sysabex.carwashbusiness.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet's host, the user centre, comes later: a plain activity hosts it here. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class WalletFragmentTest {

    /**
     * The host is kept in a field so tests can read its started intents and find views such as the
     * refresh layout.
     */
    private AppCompatActivity host;
    private RecyclerView list;

    private void openWallet() {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WalletFragment wallet = WalletFragment.Companion.newFragment();
        // commitNow runs the transaction at once, so the fragment's view exists when the next line
        // reads it.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, wallet).commitNow();
        list = wallet.getView().findViewById(R.id.walletList);
    }

    @Test
    public void showsTheBalancesAndPagesTheTransactionsWithMonthHeaders() throws Exception {
        logIn("13800000001");
        // A single request of up to 100 rows, newest first, gives the order the test expects the
        // wallet to show. More than ten rows makes the list need more than its first page.
        List<Transaction> all = offMain(() -> app().getApi().getTransactionList(0, 100, "", "createTime", "desc").blockingFirst()).getData().getRows();
        assertTrue("the seed pages", all.size() > 10);
        openWallet();
        // Twelve items means the header, the footer and at least ten rows. More than one child
        // means the rows have also been laid out.
        await("page 1", () -> list.getAdapter().getItemCount() >= 12 && list.getChildCount() > 1);
        UserInfo user = offMain(() -> app().getUserRepository().loadUserFromDb().blockingFirst());
        View header = list.getChildAt(0);
        assertEquals("￥" + user.getAvailableDrawMoney(), ((TextView) header.findViewById(R.id.availableMoney)).getText().toString());
        assertEquals(String.valueOf(user.getHistoryIncome()), ((TextView) header.findViewById(R.id.historyAllMoney)).getText().toString());
        assertMonthHeaders(all);

        await("every page", () -> {
            // Each poll scrolls further down so the list asks for the next page. The wait ends
            // when every transaction is in the adapter and the last laid-out child, the footer,
            // shows its no-more view.
            list.scrollBy(0, 3000);
            View footer = list.getChildAt(list.getChildCount() - 1);
            return list.getAdapter().getItemCount() == all.size() + 2 && footer.findViewById(R.id.noMoreLyt).getVisibility() == View.VISIBLE;
        });
        // After the full scroll the visible rows are the last ones, so the month rule is checked
        // at the end of the list too.
        assertMonthHeaders(all);

        list.scrollToPosition(0);
        // After the scroll back, the wait is for position 0 to be laid out again, recognised by
        // its withdraw button.
        await("the header", () -> list.getChildAt(0).findViewById(R.id.withDrawBtn) != null);
        header = list.getChildAt(0);
        header.findViewById(R.id.withDrawBtn).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(WithdrawActivity.class.getName(), started.getComponent().getClassName());
        // The withdraw button passes withdrawAccessType 1 and the history button passes 2. The
        // default of 0 makes a missing extra fail both checks.
        assertEquals(1, started.getIntExtra("withdrawAccessType", 0));
        header.findViewById(R.id.drawHistoryBtn).performClick();
        assertEquals(2, shadowOf(host).getNextStartedActivity().getIntExtra("withdrawAccessType", 0));
        header.findViewById(R.id.allMoneyLyt).performClick();
        assertEquals(IncomeActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    /** A visible row shows its month header only when the row above is of another month. */
    private void assertMonthHeaders(List<Transaction> all) {
        // The same pattern and Locale.CHINA are used for the expected text and for deciding
        // visibility, so both agree.
        SimpleDateFormat month = new SimpleDateFormat("yyyy年MM月", Locale.CHINA);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            int position = list.getChildAdapterPosition(row);
            // Position 0 is the balance header and all.size() + 1 is the footer, so neither is a
            // transaction row.
            if (position < 1 || position > all.size()) {
                continue;
            }
            // Adapter position p maps to all.get(p - 1); for example, position 1 is the newest
            // transaction.
            Transaction t = all.get(position - 1);
            assertEquals(t.getPrefix() + t.getMoney(), ((TextView) row.findViewById(R.id.moneyInfo)).getText().toString());
            TextView section = row.findViewById(R.id.sectionHeader);
            String own = month.format(new Date(t.getCreateTime()));
            // The header is visible at position 1, or when the transaction above (index position -
            // 2) falls in another month. For dates in March, March, February, it shows at
            // positions 1 and 3 only.
            boolean first = position == 1 || !month.format(new Date(all.get(position - 2).getCreateTime())).equals(own);
            assertEquals(first ? View.VISIBLE : View.GONE, section.getVisibility());
            // The text is checked even on hidden headers, so each row must still carry its own
            // month.
            assertEquals(own, section.getText().toString());
        }
    }

    @Test
    public void aFailedRefreshStopsTheSpinner() throws Exception {
        logIn("13800000001");
        openWallet();
        await("page 1", () -> list.getAdapter().getItemCount() > 2);
        // With this token in place, the refresh request fails with the login-required message.
        app().getPreferences().edit().putString("token", "expired").commit();
        SwipeRefreshLayout refresh = host.findViewById(R.id.refreshLyt);
        refresh.setRefreshing(true);
        // setRefreshing(true) only shows the spinner and does not call the listener. The private
        // mListener field is therefore read by reflection and called the way a swipe would call
        // it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        await("the failure", () -> "请先登录".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The spinner must be turned off on failure, not only on success.
        assertFalse(refresh.isRefreshing());
    }
}
