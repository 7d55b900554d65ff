package a.g.e.b;

import android.graphics.Typeface;

/**
 * Stand-in for the obfuscated font callback base class that
 * material.textappearance.ResourcesFontCallback extends (a library class no registry serves).
 * a.b.k.v loads a font resource and reports to it: a(Typeface) with the font, a(int) with the
 * reason it failed.
 */
public abstract class h {

    public abstract void a(int reason);

    public abstract void a(Typeface typeface);
}
