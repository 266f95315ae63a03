/*
 * Re-exports resource ids from the app's generated R class under the promotion package, grouped
 * into nested holder classes by resource kind. Promotion code can then reach the locker drawable,
 * the clock view ids, the DigitalClock attributes and the five lock-view layouts without importing
 * that R itself. Each constant is a static final copy of the matching R field, with no logic and
 * no shared state.
 */
package net.valleto.res;

import com.ikeyboard.theme.scary.poker.R;

/**
 * The promotion's resources, in this app's R.
 */
public final class PromotionResources {

    public static final class DrawableIds {
        public static final int locker = R.drawable.locker;
    }

    public static final class IdIds {
        public static final int background = R.id.background;
        public static final int clock_block = R.id.clock_block;
        public static final int clock_week = R.id.clock_week;
        public static final int clock_date = R.id.clock_date;
        public static final int clock_time = R.id.clock_time;
        public static final int clock_bound_top_line = R.id.clock_bound_top_line;
        public static final int clock_bound_bottom_line = R.id.clock_bound_bottom_line;
    }

    /**
     * DigitalClock is the attribute array for the styleable; the other three ints are indexes into
     * that array, used to read values from a TypedArray obtained with it.
     */
    public static final class StyleableIds {
        public static final int[] DigitalClock = R.styleable.DigitalClock;
        public static final int DigitalClock_format12Hour = R.styleable.DigitalClock_format12Hour;
        public static final int DigitalClock_format24Hour = R.styleable.DigitalClock_format24Hour;
        public static final int DigitalClock_timeZone = R.styleable.DigitalClock_timeZone;
    }

    /**
     * Holds the same R.drawable.locker value as DrawableIds.locker, so code written against the
     * R-style name drawable.locker resolves to the same image.
     */
    public static final class drawable {
        public static final int locker = R.drawable.locker;
    }

    /**
     * Lock-view layouts: a default pattern plus patterns one to four.
     */
    public static final class layout {
        public static final int promotion_lock_view_pattern_default = R.layout.promotion_lock_view_pattern_default;
        public static final int promotion_lock_view_pattern_one = R.layout.promotion_lock_view_pattern_one;
        public static final int promotion_lock_view_pattern_two = R.layout.promotion_lock_view_pattern_two;
        public static final int promotion_lock_view_pattern_three = R.layout.promotion_lock_view_pattern_three;
        public static final int promotion_lock_view_pattern_four = R.layout.promotion_lock_view_pattern_four;
    }
}
