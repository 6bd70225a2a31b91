/*
 * Text view that applies the ptmono.ttf asset font in bold style, whichever constructor the
 * inflater or calling code uses.
 */
package com.free.document.manager.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CardTextView extends TextView {


    public CardTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    public CardTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CardTextView(Context context) {
        super(context);
        init();
    }

    /**
     * Loads the typeface from assets again on every call, so each view instance creates its own
     * Typeface.
     */
    public void init() {
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "ptmono.ttf"), Typeface.BOLD);
    }

}
