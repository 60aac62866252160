/*
 * Holds one public static int constant, readable without creating an instance.
 */
package android.support.v7.recyclerview;

public final class R$dimen
{

    public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f0a004c;

    public R$dimen()
    {
    }
}
