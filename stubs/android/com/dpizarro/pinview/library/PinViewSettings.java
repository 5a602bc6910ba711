// Stand-in for com.dpizarro.pinview.library.PinViewSettings (the PinView library's settings): the settings a
// PinView is built from, made with its Builder.
package com.dpizarro.pinview.library;

public class PinViewSettings {
    final boolean maskPassword;
    final boolean deleteOnClick;
    final int colorTextPinBox;
    final boolean keyboardMandatory;
    final String split;
    final int numberPinBoxes;
    final float textSizePinBox;
    final boolean nativePinBox;

    private PinViewSettings(Builder builder) {
        maskPassword = builder.maskPassword;
        deleteOnClick = builder.deleteOnClick;
        colorTextPinBox = builder.colorTextPinBox;
        keyboardMandatory = builder.keyboardMandatory;
        split = builder.split;
        numberPinBoxes = builder.numberPinBoxes;
        textSizePinBox = builder.textSizePinBox;
        nativePinBox = builder.nativePinBox;
    }

    public static class Builder {
        private boolean maskPassword = true;
        private boolean deleteOnClick = true;
        private int colorTextPinBox = 0xFF000000;
        private boolean keyboardMandatory = false;
        private String split = "";
        private int numberPinBoxes = 4;
        private float textSizePinBox = 0;
        private boolean nativePinBox = false;

        public Builder withMaskPassword(boolean maskPassword) {
            this.maskPassword = maskPassword;
            return this;
        }

        public Builder withDeleteOnClick(boolean deleteOnClick) {
            this.deleteOnClick = deleteOnClick;
            return this;
        }

        public Builder withColorTextPinBox(int colorTextPinBox) {
            this.colorTextPinBox = colorTextPinBox;
            return this;
        }

        public Builder withKeyboardMandatory(boolean keyboardMandatory) {
            this.keyboardMandatory = keyboardMandatory;
            return this;
        }

        /**
         * Text shown between two boxes; it is not part of the pin.
         */
        public Builder withSplit(String split) {
            this.split = split;
            return this;
        }

        public Builder withNumberPinBoxes(int numberPinBoxes) {
            this.numberPinBoxes = numberPinBoxes;
            return this;
        }

        /**
         * Text size in pixels.
         */
        public Builder withTextSizePinBox(float textSizePinBox) {
            this.textSizePinBox = textSizePinBox;
            return this;
        }

        public Builder withNativePinBox(boolean nativePinBox) {
            this.nativePinBox = nativePinBox;
            return this;
        }

        public PinViewSettings build() {
            return new PinViewSettings(this);
        }
    }
}
