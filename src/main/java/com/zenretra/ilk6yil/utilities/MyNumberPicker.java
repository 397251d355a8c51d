/*
 * Adds no behaviour to NumberPicker; its three constructors only pass their arguments on, and the
 * ones taking an AttributeSet are what let layouts inflate it.
 */
package com.zenretra.ilk6yil.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * The NumberPicker the app's layouts declare (minutes/seconds, blood group, relation).
 */
public class MyNumberPicker extends NumberPicker {

    public MyNumberPicker(Context context) {
        super(context);
    }

    public MyNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
