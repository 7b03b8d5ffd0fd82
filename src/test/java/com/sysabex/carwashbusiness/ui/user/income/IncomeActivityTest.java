/*
 * Checks the income screen against figures fetched from the API for the same logged-in account.
 * The expected values come from getProfit and getProfitTop, called before the activity is built,
 * so the assertions track whatever data the server returns rather than fixed numbers. The test
 * then compares the header totals and the day, week and month rows, opens the tips dialog behind
 * the earnings view, and reads the month tab of the ranking list with its first-place medal. Each
 * read waits until its asynchronous load has landed.
 */
package com.sysabex.carwashbusiness.ui.user.income;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.model.Income;
import com.sysabex.carwashbusiness.model.IncomeRank;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Locale;

import static com.sysabex.carwashbusiness.TestSupport.app;
import static com.sysabex.carwashbusiness.TestSupport.offMain;
import static com.sysabex.carwashbusiness.TestSupport.logIn;
import static com.sysabex.carwashbusiness.ui.user.wallet.MoneyTestSupport.messageDialogText;
import static com.sysabex.carwashbusiness.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class IncomeActivityTest {

    @Test
    public void showsTheIncomeRowsTipsAndTheRankTabsWithMedals() throws Exception {
        logIn("13800000001");
        // offMain runs the blocking API call away from the main looper, and the result is
        // unwrapped with getData before any view exists.
        Income income = offMain(() -> app().getApi().getProfit("").blockingFirst()).getData();
        List<IncomeRank> monthRanks = offMain(() -> app().getApi().getProfitTop("month").blockingFirst()).getData();

        IncomeActivity activity = Robolectric.buildActivity(IncomeActivity.class, new Intent(app(), IncomeActivity.class)).setup().get();
        TextView total = activity.findViewById(R.id.totalIncome);
        // The income arrives asynchronously, so the test waits for a non-empty total; without the
        // wait the comparison would read the initial empty text.
        await("the income", () -> total.length() > 0);
        // Amounts render as a yuan sign and two decimals, so a total of 1234.5 must show as
        // "￥1234.50".
        assertEquals(String.format(Locale.CHINA, "￥%.2f", income.getTotal()), total.getText().toString());
        assertEquals(String.format(Locale.CHINA, "￥%.2f", income.getNotSettleProfit()),
                ((TextView) activity.findViewById(R.id.incomeNot)).getText().toString());
        LinearLayout rows = activity.findViewById(R.id.incomeContainer);
        // Rows sit at children 0, 2 and 4 with separator lines at 1 and 3, which makes child 4 the
        // month row.
        assertEquals(5, rows.getChildCount());  // day, week, month with a line between
        assertEquals("本月收入", ((TextView) rows.getChildAt(4).findViewById(R.id.nameHint)).getText().toString());
        assertEquals(String.format(Locale.CHINA, "￥%.2f", income.getMonthProfit()),
                ((TextView) rows.getChildAt(4).findViewById(R.id.incomeValue)).getText().toString());

        activity.findViewById(R.id.incomeHasView).performClick();
        await("the tips", () -> messageDialogText(activity.getSupportFragmentManager()) != null);
        assertEquals(activity.getString(R.string.income_has_tips), messageDialogText(activity.getSupportFragmentManager()));

        // The third fragment is taken as the month tab, and the next line checks its incomeType
        // argument, so a changed tab order fails there rather than on puzzling rank values.
        Fragment month = activity.getSupportFragmentManager().getFragments().get(2);
        assertEquals("month", month.getArguments().getString("incomeType"));
        RecyclerView list = month.getView().findViewById(R.id.list);
        // Rank rows start at child 1, so the list needs more than one child before the first rank
        // can be read.
        await("the month ranks", () -> list.getChildCount() > 1);
        View first = list.getChildAt(1);
        assertEquals(monthRanks.get(0).getName(), ((TextView) first.findViewById(R.id.name)).getText().toString());
        // The rank list shows the profit with two decimals but without the yuan sign used in the
        // header.
        assertEquals(String.format(Locale.CHINA, "%.2f", monthRanks.get(0).getProfit()),
                ((TextView) first.findViewById(R.id.income)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.rankIcon).getVisibility());
        assertEquals(R.drawable.first_icon, shadowOf(((ImageView) first.findViewById(R.id.rankIcon)).getDrawable()).getCreatedFromResId());
        // First place shows the medal drawable, and its numeric rank view stays laid out but fully
        // transparent.
        assertEquals(0f, first.findViewById(R.id.rank).getAlpha(), 0f);
    }
}
