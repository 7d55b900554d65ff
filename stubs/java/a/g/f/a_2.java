package a.g.f;

/**
 * Stand-in for the obfuscated colour helper that material.ripple.RippleColorStates calls (a
 * library class no registry serves).
 */
public class a_2 {

    /** The colour with its alpha replaced: b(0x80FF0000, 255) gives 0xFFFF0000. */
    public static int b(int color, int alpha) {
        return (color & 0x00FFFFFF) | (alpha << 24);
    }
}
