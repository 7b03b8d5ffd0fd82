package com.sysabex.carwashbusiness.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Keeps a field an amount: at most maxIntegers digits before the point and maxDecimals after it,
 * never a lone or leading point. An edit that would break this is refused and the text stays.
 */
public final class DecimalInputFilter implements InputFilter {
    private final Pattern amount;

    public DecimalInputFilter(int maxIntegers, int maxDecimals) {
        amount = Pattern.compile("\\d{1," + maxIntegers + "}(\\.\\d{0," + maxDecimals + "})?");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
        if (result.isEmpty() || amount.matcher(result).matches()) {
            return null;
        }
        // Replaces the edited range with what it held, so nothing changes.
        return dest.subSequence(dstart, dend);
    }
}
