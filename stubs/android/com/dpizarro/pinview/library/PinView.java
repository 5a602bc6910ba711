// Stand-in for com.dpizarro.pinview.library.PinView (the PinView library's view): a row of one-digit boxes; typing
// a digit moves on to the next box, and the complete listener hears when every box holds a digit.
package com.dpizarro.pinview.library;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PinView extends LinearLayout {

    public interface OnCompleteListener {
        void onComplete(boolean completed, String pinResults);
    }

    private final List<EditText> pinBoxes = new ArrayList<>();
    private PinViewSettings settings = new PinViewSettings.Builder().build();
    private int customDrawablePinBox = 0;
    private OnCompleteListener onCompleteListener;

    public PinView(Context context) {
        this(context, null);
    }

    /**
     * The attributes only reach LinearLayout: unlike the library, which reads its pin settings
     * from XML attributes, the stub always builds from the Builder defaults until setSettings is
     * called.
     */
    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        buildBoxes();
    }

    public void setSettings(PinViewSettings settings) {
        this.settings = settings;
        buildBoxes();
    }

    /**
     * Background of every box, in place of the native one.
     */
    public void setCustomDrawablePinBox(int drawableRes) {
        customDrawablePinBox = drawableRes;
        for (EditText box : pinBoxes) {
            box.setBackgroundResource(drawableRes);
        }
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        onCompleteListener = listener;
    }

    /**
     * The digits of the boxes in order, without the split text.
     */
    public String getPinResults() {
        StringBuilder pin = new StringBuilder();
        for (EditText box : pinBoxes) {
            pin.append(box.getText().toString());
        }
        return pin.toString();
    }

    private void buildBoxes() {
        removeAllViews();
        pinBoxes.clear();
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        for (int i = 0; i < settings.numberPinBoxes; i++) {
            if (i > 0 && settings.split != null && !settings.split.isEmpty()) {
                TextView split = new TextView(getContext());
                split.setText(settings.split);
                split.setTextColor(settings.colorTextPinBox);
                addView(split);
            }
            final EditText box = new EditText(getContext());
            final int index = i;
            box.setGravity(Gravity.CENTER);
            box.setSingleLine(true);
            box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            box.setInputType(settings.maskPassword
                    ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD
                    : InputType.TYPE_CLASS_NUMBER);
            box.setTextColor(settings.colorTextPinBox);
            if (settings.textSizePinBox > 0) {
                box.setTextSize(TypedValue.COMPLEX_UNIT_PX, settings.textSizePinBox);
            }
            if (customDrawablePinBox != 0) {
                box.setBackgroundResource(customDrawablePinBox);
            } else if (!settings.nativePinBox) {
                box.setBackgroundColor(0x11000000);
            }
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            box.setLayoutParams(params);
            box.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() == 1 && index + 1 < pinBoxes.size()) {
                        pinBoxes.get(index + 1).requestFocus();
                    }
                    notifyComplete();
                }
            });
            box.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Delete on an empty box goes back to the previous one.
                    if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                            && box.getText().length() == 0 && index > 0) {
                        EditText previous = pinBoxes.get(index - 1);
                        previous.setText("");
                        previous.requestFocus();
                        return true;
                    }
                    return false;
                }
            });
            box.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (settings.deleteOnClick) {
                        box.setText("");
                    }
                }
            });
            box.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus && settings.keyboardMandatory) {
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(box, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
            });
            pinBoxes.add(box);
            addView(box);
        }
    }

    private void notifyComplete() {
        if (onCompleteListener == null) {
            return;
        }
        String pin = getPinResults();
        onCompleteListener.onComplete(pin.length() == pinBoxes.size(), pin);
    }
}
