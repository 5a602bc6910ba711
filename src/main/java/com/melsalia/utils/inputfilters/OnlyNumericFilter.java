package com.melsalia.utils.inputfilters;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps only the digits typed or pasted.
 */
public class OnlyNumericFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            if (Character.isDigit(source.charAt(i))) {
                kept.append(source.charAt(i));
            }
        }
        // null keeps the input as it is
        return kept.length() == end - start ? null : kept.toString();
    }
}
