package com.sysabex.carwashbusiness.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets only digits and the spaces that group them into a card-number field, up to 19 digits
 * (the longest bank card number).
 */
public final class BankAccountInputFilter implements InputFilter {
    private static final int MAX_DIGITS = 19;

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int digits = 0;
        for (int i = 0; i < dest.length(); i++) {
            if ((i < dstart || i >= dend) && isDigit(dest.charAt(i))) {
                digits++;
            }
        }
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (c == ' ' || (isDigit(c) && digits++ < MAX_DIGITS)) {
                kept.append(c);
            }
        }
        return kept.length() == end - start ? null : kept;
    }

    private static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }
}
