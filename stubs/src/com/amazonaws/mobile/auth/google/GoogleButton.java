// Stand-in for the AWS Mobile auth-google sign-in button view (com.amazonaws.mobile.auth.google.GoogleButton).
// Not the library: a plain clickable LinearLayout that a layout can hold; the app sets its click listener.
package com.amazonaws.mobile.auth.google;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class GoogleButton extends LinearLayout {

    public GoogleButton(Context context) {
        this(context, null);
    }

    public GoogleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoogleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setFocusable(true);
    }
}
