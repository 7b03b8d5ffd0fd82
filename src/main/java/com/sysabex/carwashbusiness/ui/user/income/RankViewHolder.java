/*
 * Fills one ranking row with the medal icon or rank number, the name and the formatted profit.
 * bind takes the adapter position, which starts at 1 because position 0 is the header. It uses
 * that position both as the displayed rank and to decide how the top three rows look.
 */
package com.sysabex.carwashbusiness.ui.user.income;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.model.IncomeRank;

import java.util.Arrays;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class RankViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder {

    public RankViewHolder(View view) {
        super(view);
        Intrinsics.checkParameterIsNotNull(view, "view");
    }

    public final void bind(IncomeRank income, int position) {
        Intrinsics.checkParameterIsNotNull(income, "income");
        View itemView = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "itemView");
        AppCompatImageView rankIcon = (AppCompatImageView) itemView.findViewById(R.id.rankIcon);
        Intrinsics.checkExpressionValueIsNotNull(rankIcon, "itemView.rankIcon");
        byte iconVisibility;
        // Positions 1 to 3 show a medal icon and hide the rank number by making it fully
        // transparent; from position 4 on, the icon is GONE and the number is opaque. Using alpha
        // means the number keeps its space in both cases.
        if (position > 3) {
            iconVisibility = 8;
        } else {
            iconVisibility = 0;
        }

        rankIcon.setVisibility(iconVisibility);
        itemView = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "itemView");
        AppCompatTextView rankView = (AppCompatTextView) itemView.findViewById(R.id.rank);
        Intrinsics.checkExpressionValueIsNotNull(rankView, "itemView.rank");
        float rankAlpha;
        if (position > 3) {
            rankAlpha = 1.0F;
        } else {
            rankAlpha = 0.0F;
        }

        rankView.setAlpha(rankAlpha);
        itemView = this.itemView;
        int iconRes;
        // Positions 1 and 2 get their own icons and every other position gets the third-place
        // icon, which is only visible at position 3 because the icon is hidden from position 4 on.
        switch (position) {
            case 1:
                iconRes = R.drawable.first_icon;
                break;
            case 2:
                iconRes = R.drawable.proximeaccessit_icon;
                break;
            default:
                iconRes = R.drawable.bronzemedalist_icon;
        }

        Intrinsics.checkExpressionValueIsNotNull(itemView, "itemView");
        ((AppCompatImageView) itemView.findViewById(R.id.rankIcon)).setImageResource(iconRes);
        itemView = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "itemView");
        rankView = (AppCompatTextView) itemView.findViewById(R.id.rank);
        Intrinsics.checkExpressionValueIsNotNull(rankView, "itemView.rank");
        // The number is always set, even while it is transparent.
        rankView.setText((CharSequence) String.valueOf(position));
        itemView = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "itemView");
        AppCompatTextView nameView = (AppCompatTextView) itemView.findViewById(R.id.name);
        Intrinsics.checkExpressionValueIsNotNull(nameView, "itemView.name");
        nameView.setText((CharSequence) income.getName());
        String format = "%.2f";
        // Type "1" prints the profit with two decimals; any other type rounds it to a whole number
        // and adds a fixed suffix character. For example, 12.6 gives 12.60 with type "1" and 13
        // plus the suffix otherwise.
        if (!Intrinsics.areEqual(income.getType(), "1")) {
            format = "%.0f单";
        }

        Locale locale = Locale.CHINA;
        Intrinsics.checkExpressionValueIsNotNull(locale, "Locale.CHINA");
        Object profit = income.getProfit();
        Object[] args = new Object[]{profit};
        // %f needs a floating-point or BigDecimal profit; Locale.CHINA fixes the decimal separator
        // as a point.
        String text = String.format(locale, format, Arrays.copyOf(args, args.length));
        Intrinsics.checkExpressionValueIsNotNull(text, "java.lang.String.format(locale, format, *args)");
        itemView = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "itemView");
        AppCompatTextView incomeView = (AppCompatTextView) itemView.findViewById(R.id.income);
        Intrinsics.checkExpressionValueIsNotNull(incomeView, "itemView.income");
        incomeView.setText((CharSequence) text);
    }
}
