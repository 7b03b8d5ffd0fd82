/*
 * Rebuilds the text from its digits alone on every edit, dropping other characters and placing a
 * space after each fourth digit; beforeTextChanged only records a deleted space.
 */
package com.sysabex.carwashbusiness.ui.components;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

/**
 * Groups a card number in fours as it is typed ("6222 0212 3456 7890 123"), keeping the cursor
 * after the same digit. Deleting a separator deletes the digit before it.
 */
public final class BankAccountFormatWatcher implements TextWatcher {
    /**
     * Set while this watcher edits the text, so callbacks fired by its own edits are ignored.
     */
    private boolean formatting;
    private int deletedSeparatorAt = -1;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (!formatting) {
            deletedSeparatorAt = count == 1 && after == 0 && s.charAt(start) == ' ' ? start : -1;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting) {
            return;
        }
        formatting = true;
        if (deletedSeparatorAt > 0) {
            s.delete(deletedSeparatorAt - 1, deletedSeparatorAt);
        }
        int cursor = Selection.getSelectionEnd(s);
        int digitsBeforeCursor = 0;
        StringBuilder grouped = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < '0' || c > '9') {
                continue;
            }
            if (i < cursor) {
                digitsBeforeCursor++;
            }
            // Digits placed so far: each five characters hold one space, so "1234 5678" (9 long)
            // holds 8 digits and the next digit gets a space first.
            int digits = grouped.length() - grouped.length() / 5;
            if (digits > 0 && digits % 4 == 0) {
                grouped.append(' ');
            }
            grouped.append(c);
        }
        if (!grouped.toString().equals(s.toString())) {
            s.replace(0, s.length(), grouped);
        }
        if (cursor >= 0) {
            // Digits plus one space per completed group before the last digit: 5 digits give 6,
            // after "1234 5"; 4 give 4, before the space.
            int position = digitsBeforeCursor + Math.max(0, digitsBeforeCursor - 1) / 4;
            Selection.setSelection(s, Math.min(position, s.length()));
        }
        formatting = false;
    }
}
