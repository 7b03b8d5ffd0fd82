/*
 * Robolectric test of the per-service material details list. For the first service it checks the
 * name, a monthly order count made of digits followed by 单, and the first spec with a count in 桶.
 * It then taps the spec's clickedView to expand its span container and taps again to fold it.
 */
package com.sysabex.carwashbusiness.ui.material.mine;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysabex.carwashbusiness.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.sysabex.carwashbusiness.TestSupport.app;
import static com.sysabex.carwashbusiness.TestSupport.await;
import static com.sysabex.carwashbusiness.TestSupport.logIn;
import static com.sysabex.carwashbusiness.ui.material.ServiceTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MaterialDetailsActivityTest {

    @Test
    public void showsPerServiceTheMonthsOrdersAndExpandableSpecs() throws Exception {
        logIn("13800000001");
        MaterialDetailsActivity activity = Robolectric.buildActivity(MaterialDetailsActivity.class,
                new Intent(app(), MaterialDetailsActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.list);
        // Waits for a bound holder at position 0, not just a nonzero count, because that item view
        // is read next.
        await("my materials", () -> list.getAdapter().getItemCount() > 0 && list.findViewHolderForAdapterPosition(0) != null);

        View service = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("精致洗车", ((TextView) service.findViewById(R.id.serviceNameTv)).getText().toString());
        // Only the pattern of digits is checked, not a fixed number.
        assertTrue(((TextView) service.findViewById(R.id.orderCountTv)).getText().toString().matches("本月完成\\d+单"));
        View spec = ((ViewGroup) service.findViewById(R.id.materialContainer)).getChildAt(0);
        assertEquals("洗车液 5L", ((TextView) spec.findViewById(R.id.nameTv)).getText().toString());
        assertTrue(((TextView) spec.findViewById(R.id.countTv)).getText().toString().matches("\\d+桶"));

        View details = spec.findViewById(R.id.spanContainer);
        // The details start as GONE, and the same clickedView toggles them open and closed.
        assertEquals(View.GONE, details.getVisibility());
        spec.findViewById(R.id.clickedView).performClick();
        await("the spec details", () -> details.getVisibility() == View.VISIBLE);
        // The first three texts are fixed labels and the consumption rule. The fourth, the
        // remaining orders, is matched only as digits followed by 单.
        assertEquals(Arrays.asList("规格", "每50单消耗1桶", "剩余可用"), texts(details).subList(0, 3));
        assertTrue(texts(details).get(3).matches("\\d+单"));
        spec.findViewById(R.id.clickedView).performClick();
        await("the spec folded", () -> details.getVisibility() == View.GONE);
    }
}
