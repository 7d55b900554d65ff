package a.b.k;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for the obfuscated alert dialog class whose builder, k.a_2, ActivitySplashScreenWallpaper
 * uses (a library class no registry serves). The builder's field a_4 holds what the caller sets:
 * h the message, i and k the positive button's text and listener, l and n the negative button's
 * text and listener; a() creates the dialog on the platform's AlertDialog.
 */
public class k {

    /** The values a dialog is built from, under the names its callers use. */
    public static class b {
        public CharSequence h;
        public CharSequence i;
        public DialogInterface.OnClickListener k;
        public CharSequence l;
        public DialogInterface.OnClickListener n;
    }

    public static class a_2 {
        public final Context context;
        public final b a_4 = new b();

        public a_2(Context context) {
            this.context = context;
        }

        public AlertDialog a() {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(a_4.h);
            if (a_4.i != null) {
                builder.setPositiveButton(a_4.i, a_4.k);
            }
            if (a_4.l != null) {
                builder.setNegativeButton(a_4.l, a_4.n);
            }
            return builder.create();
        }
    }
}
