/*
 * Opens the picture viewer on three image addresses at index 1 and checks that its label shows the
 * one-based position over the count. It also checks that the label follows a page change.
 */
package com.sysabex.carwashbusiness.ui.components;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.sysabex.carwashbusiness.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static com.sysabex.carwashbusiness.TestSupport.app;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PictureViewActivityTest {

    @Test
    public void showsThePictureItWasOpenedAtAsNofN() {
        Intent intent = new Intent(app(), PictureViewActivity.class)
                .putStringArrayListExtra("imageUrl", new ArrayList<>(Arrays.asList(
                        "http://127.0.0.1:18080/files/seed-a.jpg",
                        "http://127.0.0.1:18080/files/seed-b.jpg",
                        "http://127.0.0.1:18080/files/seed-c.jpg")))
                .putExtra("imageIndex", 1);
        PictureViewActivity activity = Robolectric.buildActivity(PictureViewActivity.class, intent).setup().get();
        // The index passed is zero-based, so index 1 of 3 shows as "2/3".
        TextView label = activity.findViewById(R.id.label);
        assertEquals("2/3", label.getText().toString());

        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2, false);
        // setCurrentItem without smooth scrolling updates the label at once, so the label is read
        // with no wait.
        assertEquals("3/3", label.getText().toString());
    }
}
