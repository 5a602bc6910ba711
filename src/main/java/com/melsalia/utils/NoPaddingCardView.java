package com.melsalia.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

/**
 * A CardView that adds no compatibility padding for its shadow and does not pad its content
 * away from rounded corners, so the content fills the card.
 */
public class NoPaddingCardView extends CardView {

    public NoPaddingCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUseCompatPadding(false);
        setPreventCornerOverlap(false);
    }
}
