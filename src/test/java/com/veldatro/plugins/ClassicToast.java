package com.veldatro.plugins;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric's toast has no view, while a device with a target below 30 gives the classic one:
 * this shadow gives the classic message view (android.R.id.message) that Util.showToast sizes.
 */
@Implements(Toast.class)
public class ClassicToast extends ShadowToast {
    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        TextView message = new TextView(context);
        message.setId(android.R.id.message);
        message.setText(text);
        Toast toast = new Toast(context);
        toast.setView(message);
        toast.setDuration(duration);
        return toast;
    }
}
