package com.melsalia.utils.inputfilters;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps the text from starting with a space: spaces put at the very start are dropped.
 */
public class NoInitialSpaceFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (dstart != 0) {
            return null;
        }
        int first = start;
        while (first < end && Character.isWhitespace(source.charAt(first))) {
            first++;
        }
        // null keeps the input as it is
        return first == start ? null : source.subSequence(first, end).toString();
    }
}
