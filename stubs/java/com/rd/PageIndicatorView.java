/*
 * Stand-in for PageIndicatorView of com.romandanylyk:pageindicatorview, which no registry here
 * serves. The product page only looks it up, so it is a plain View that inflates from a layout
 * and draws nothing.
 */
package com.rd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PageIndicatorView extends View {

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
