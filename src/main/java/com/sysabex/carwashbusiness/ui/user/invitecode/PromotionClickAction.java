/*
 * Item-click callback handed to PromotionListAdapter as a Kotlin one-argument function. invoke
 * casts its argument to Promotion, calls onPromotionClicked and returns Unit.INSTANCE, as
 * Function1 requires.
 */
package com.sysabex.carwashbusiness.ui.user.invitecode;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import com.sysabex.carwashbusiness.model.Promotion;

final class PromotionClickAction extends Lambda implements Function1 {
    public static final PromotionClickAction INSTANCE = new PromotionClickAction();

    PromotionClickAction() {
        // Arity 1 tells the Kotlin Lambda base class that this function takes one argument.
        super(1);
    }

    @Override
    public Object invoke(Object value) {
        this.onPromotionClicked((Promotion)value);
        return Unit.INSTANCE;
    }

    public final void onPromotionClicked(Promotion it) {
        // Item clicks need no action.
    }
}
