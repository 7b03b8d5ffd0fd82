package com.sysabex.carwashbusiness.ui.material;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysabex.carwashbusiness.TestSupport;
import com.sysabex.carwashbusiness.model.Material;

import java.util.ArrayList;
import java.util.List;

/**
 * What the tests of the client-comment, invite-code and material screens share: the worker's
 * applications on the stand-in, and the texts a view shows.
 */
public final class ServiceTestSupport {

    private ServiceTestSupport() {
    }

    /** The logged-in worker's material applications on the stand-in, newest first. */
    public static List<Material> materials() throws Exception {
        return TestSupport.offMain(() -> TestSupport.app().getApi().getMaterialList(1000, 0, "").blockingFirst().getData().getRows());
    }

    /** Every text shown in view and its descendants, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
