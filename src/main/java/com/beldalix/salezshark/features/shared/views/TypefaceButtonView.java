package com.beldalix.salezshark.features.shared.views;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * A button drawn with the app font (regular, or bold when the text style is bold).
 */
public class TypefaceButtonView extends AppCompatButton {

    public TypefaceButtonView(Context context) {
        super(context);
        init();
    }

    public TypefaceButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TypefaceButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setTypeface(TypefaceCache.get(getContext(), getTypeface()));
    }
}
