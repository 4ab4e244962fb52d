/*
 * Maps each named dimension to a fixed int constant, in a compat button and notification group, so
 * other code can refer to a value by name rather than by number.
 */
package androidx.core;

public final class R$dimen
{
    /**
     * Static final int fields set from literals are compile-time constants that Java inlines into
     * callers, so code using them must be recompiled if a value changes; this group runs
     * consecutively from 2131165272 to 2131165278.
     */
    public static final int compat_button_inset_horizontal_material = 2131165272;
    public static final int compat_button_inset_vertical_material = 2131165273;
    public static final int compat_button_padding_horizontal_material = 2131165274;
    public static final int compat_button_padding_vertical_material = 2131165275;
    public static final int compat_control_corner_material = 2131165276;
    public static final int compat_notification_large_icon_max_height = 2131165277;
    public static final int compat_notification_large_icon_max_width = 2131165278;
    /**
     * The notification group is also consecutive, 2131165654 through 2131165668, and does not
     * continue from the compat group's last value.
     */
    public static final int notification_action_icon_size = 2131165654;
    public static final int notification_action_text_size = 2131165655;
    public static final int notification_big_circle_margin = 2131165656;
    public static final int notification_content_margin_start = 2131165657;
    public static final int notification_large_icon_height = 2131165658;
    public static final int notification_large_icon_width = 2131165659;
    public static final int notification_main_column_padding_top = 2131165660;
    public static final int notification_media_narrow_margin = 2131165661;
    public static final int notification_right_icon_size = 2131165662;
    public static final int notification_right_side_padding_top = 2131165663;
    public static final int notification_small_icon_background_padding = 2131165664;
    public static final int notification_small_icon_size_as_large = 2131165665;
    public static final int notification_subtext_size = 2131165666;
    public static final int notification_top_pad = 2131165667;
    public static final int notification_top_pad_large_text = 2131165668;

    /**
     * The private constructor, together with the final class, prevents instances and subclasses,
     * so members are only reached statically.
     */
    private R$dimen()
    {
    }
}
