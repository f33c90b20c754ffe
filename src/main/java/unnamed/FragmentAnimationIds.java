/*
 * Holds six int resource ids for the fragment open, close and fade enter and exit animations. They
 * are set in a static initializer, so the values are read at run time and not inlined as
 * compile-time constants.
 */
package unnamed;

/**
 * Resource ids of the fragment transition animations.
 */

public abstract class FragmentAnimationIds {

    public static final int fragment_close_enter;
    public static final int fragment_close_exit;
    public static final int fragment_fade_enter;
    public static final int fragment_fade_exit;
    public static final int fragment_open_enter;
    public static final int fragment_open_exit;

    static {
        fragment_close_enter = 0x7f020005;
        fragment_close_exit = 0x7f020006;
        fragment_fade_enter = 0x7f020007;
        fragment_fade_exit = 0x7f020008;
        fragment_open_enter = 0x7f020009;
        fragment_open_exit = 0x7f02000a;
    }
}
