/*
 * Stand-in for Toasty (es.dmoral.toasty): success, info and error toasts. Each is a plain Toast of
 * the message, made and returned, not shown (the caller shows it); the three styles look alike.
 */
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;

public class Toasty {

    private Toasty() {
    }

    @NonNull
    public static Toast success(@NonNull Context context, @NonNull CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

    @NonNull
    public static Toast info(@NonNull Context context, @NonNull CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

    @NonNull
    public static Toast error(@NonNull Context context, @NonNull CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }
}
