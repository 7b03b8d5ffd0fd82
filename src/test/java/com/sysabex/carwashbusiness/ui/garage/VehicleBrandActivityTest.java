/*
 * Walks the brand picker through both of its levels. The top list, opened with the sub-brand flag
 * false, shows a hot-brands header and brands under an index. A tap on a brand starts the same
 * activity for result on that brand's sub-brands. The sub-brand pick is returned first by the
 * sub-brand screen and then handed on by the top screen. The row helper finds a bound row by its
 * name text.
 */
package com.sysabex.carwashbusiness.ui.garage;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.model.VehicleBrand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import me.yokeyword.indexablerv.IndexableLayout;

import static com.sysabex.carwashbusiness.TestSupport.app;
import static com.sysabex.carwashbusiness.TestSupport.await;
import static com.sysabex.carwashbusiness.TestSupport.server;
import static com.sysabex.carwashbusiness.ui.material.ServiceTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VehicleBrandActivityTest {

    @Test
    public void hotBrandsOverTheIndexOpenTheirSubBrandsWhosePickIsReturned() throws Exception {
        server();
        VehicleBrandActivity top = Robolectric.buildActivity(VehicleBrandActivity.class,
                VehicleBrandActivity.launcher.createIntent(app(), false)).setup().get();
        // The index layout's first child is the RecyclerView that holds the rows.
        RecyclerView rows = (RecyclerView) ((IndexableLayout) top.findViewById(R.id.list)).getChildAt(0);
        // The count above 15 and the header text together make the test wait for the full list
        // rather than a partial one.
        await("the brands", () -> rows.getAdapter().getItemCount() > 15 && texts(rows).contains("热门品牌"));
        assertEquals(Arrays.asList("热门品牌", "宝马", "奔驰", "大众", "丰田"), texts(rows).subList(0, 5));

        row(rows, "大众").performClick();
        ShadowActivity.IntentForResult sub = shadowOf(top).getNextStartedActivityForResult();
        assertEquals(1, sub.requestCode);
        assertTrue(sub.intent.getBooleanExtra("com.sysabex.subbrand", false));
        // Request code 1, the sub-brand flag and brand id 6 are what the tapped brand passes on.
        // The sub-brand screen is built from this same intent.
        assertEquals(6, sub.intent.getIntExtra("com.sysabex.brandid", -1));

        VehicleBrandActivity subBrands = Robolectric.buildActivity(VehicleBrandActivity.class, sub.intent).setup().get();
        RecyclerView subRows = (RecyclerView) ((IndexableLayout) subBrands.findViewById(R.id.list)).getChildAt(0);
        await("the sub-brands", () -> texts(subRows).containsAll(Arrays.asList("朗逸", "帕萨特", "途观L")));
        assertFalse(texts(subRows).contains("热门品牌"));
        // The sub-brand list shows neither the hot-brands header nor a model of another brand.
        assertFalse(texts(subRows).contains("卡罗拉"));

        row(subRows, "朗逸").performClick();
        assertTrue(subBrands.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(subBrands).getResultCode());
        VehicleBrand picked = (VehicleBrand) shadowOf(subBrands).getResultIntent().getSerializableExtra("com.sysabex.vehicle.brand");
        assertEquals(111, picked.getId());
        assertEquals("大众 朗逸", picked.getFullname());

        // Feeding the sub-screen's result intent back with RESULT_OK makes the top screen finish
        // with the same brand, compared by equals.
        shadowOf(top).receiveResult(sub.intent, Activity.RESULT_OK, shadowOf(subBrands).getResultIntent());
        assertTrue(top.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(top).getResultCode());
        assertEquals(picked, shadowOf(top).getResultIntent().getSerializableExtra("com.sysabex.vehicle.brand"));
    }

    /** The row of the list that shows this text. */
    private static View row(RecyclerView rows, String text) {
        // Only bound children are searched. Rows without a name view, such as headers, are passed
        // over, and a miss fails the test with the texts that were found.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            TextView name = row.findViewById(R.id.nameTv);
            if (name != null && text.contentEquals(name.getText())) return row;
        }
        throw new AssertionError("no row " + text + " in " + texts(rows));
    }
}
