package net.valleto.lockerview.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.AppCompatTextView;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.ViewDebug;
import android.widget.RemoteViews;

import java.util.Calendar;
import java.util.TimeZone;

import net.valleto.res.PromotionResources;

/**
 * Text view that shows the current time through DateFormat. It picks the 12- or 24-hour format
 * from the system setting. It ticks every second only when the format shows seconds; otherwise it
 * updates on the system time broadcasts.
 */
@RemoteViews.RemoteView
public class DigitalClock extends AppCompatTextView {

    private Calendar mCalendar;
    @ViewDebug.ExportedProperty
    private CharSequence mFormat;
    private CharSequence mFormat24Hour;
    private CharSequence mFormat12Hour;
    @ViewDebug.ExportedProperty
    private boolean mShowSeconds;
    private CharSequence mContentDescriptionFormat24Hour;
    private CharSequence mContentDescriptionFormat12Hour;
    private CharSequence mContentDescription;
    private String timeZone;
    /**
     * Any change under Settings.System, such as the 24-hour toggle, makes the clock choose its
     * format again and redraw.
     */
    private final ContentObserver settingsObserver = new ContentObserver(new Handler()) {

        @Override
        public void onChange(boolean selfChange) {
            refreshFormat();
            updateTime();
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            refreshFormat();
            updateTime();
        }
    };
    private final BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A system zone change is followed only when no fixed time zone was set. Every
            // broadcast redraws the text.
            if (timeZone == null && Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction())) {
                String timeZone = intent.getStringExtra("time-zone");
                updateCalendar(timeZone);
            }
            updateTime();
        }
    };
    private boolean mAttached;
    /**
     * Reschedules itself on the view's handler for the next whole second of uptime; for example,
     * now 12345 gives 13000. That boundary follows the uptime clock, not wall-clock seconds.
     * getHandler() needs the view to be attached.
     */
    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            updateTime();
            long now = SystemClock.uptimeMillis();
            long next = now + (1000 - now % 1000);
            getHandler().postAtTime(tickRunnable, next);
        }
    };

    public static final CharSequence DEFAULT_FORMAT_12HOUR = "h:mm a";
    public static final CharSequence DEFAULT_FORMAT_24HOUR = "H:mm";

    public DigitalClock(Context context) {
        super(context);
        initialize();
    }

    public DigitalClock(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads format12Hour, format24Hour and timeZone from the attributes. The TypedArray is
     * recycled even if reading fails.
     */
    public DigitalClock(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, PromotionResources.StyleableIds.DigitalClock);
        try {
            mFormat12Hour = a.getText(PromotionResources.StyleableIds.DigitalClock_format12Hour);
            mFormat24Hour = a.getText(PromotionResources.StyleableIds.DigitalClock_format24Hour);
            timeZone = a.getString(PromotionResources.StyleableIds.DigitalClock_timeZone);
        } finally {
            a.recycle();
        }

        initialize();
    }

    private void initialize() {
        updateCalendar(timeZone);
        // false because the view is not attached yet, so there is no ticker to start.
        updateFormat(false);
    }

    /**
     * A null id means the default zone at the moment of this call. The calendar instance is
     * replaced, not adjusted.
     */
    private void updateCalendar(String timeZone) {
        if (timeZone != null) {
            mCalendar = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
        } else {
            mCalendar = Calendar.getInstance();
        }
    }

    /**
     * @return The 12-hour format
     */
    @ViewDebug.ExportedProperty
    public CharSequence getFormat12Hour() {
        return mFormat12Hour;
    }

    public void setFormat12Hour(CharSequence format) {
        mFormat12Hour = format;
        refreshFormat();
        updateTime();
    }

    /**
     * Specifies the formatting for a content description of the clock
     * for 12-hour mode.
     *
     * @param format The 12-hour format.
     */
    public void setContentDescriptionFormat12Hour(CharSequence format) {
        mContentDescriptionFormat12Hour = format;
        refreshFormat();
        updateTime();
    }

    /**
     * @return The 24-hour format
     */
    @ViewDebug.ExportedProperty
    public CharSequence getFormat24Hour() {
        return mFormat24Hour;
    }

    public void setFormat24Hour(CharSequence format) {
        mFormat24Hour = format;
        refreshFormat();
        updateTime();
    }

    /**
     * Specifies the formatting for a content description of the clock
     * for 24-hour mode.
     *
     * @param format The 24-hour format.
     */
    public void setContentDescriptionFormat24Hour(CharSequence format) {
        mContentDescriptionFormat24Hour = format;
        refreshFormat();
        updateTime();
    }

    /**
     * The flag is not read. The call refreshes the format and, while attached, re-registers the
     * settings observer, unregistering first so it is not registered twice; onAttachedToWindow
     * registers it otherwise.
     */
    public void setShowCurrentUserTime(boolean flag) {
        refreshFormat();
        updateTime();
        if (mAttached) {
            unregisterSettingsObserver();
            registerSettingsObserver();
        }
    }

    /**
     * Returns whether the system is set to use the 24-hour format.
     *
     * @return true if time should be displayed in 24-hour format, false if it
     * should be displayed in 12-hour format.
     */
    public boolean is24HourFormat() {
        return DateFormat.is24HourFormat(getContext());
    }

    /**
     * Returns the timezone currently used by this clock.
     *
     * @return The timezone's ID.
     * @see #setTimeZone(String)
     */
    public String getTimeZone() {
        return timeZone;
    }

    /**
     * Sets the specified time zone to use in this clock. When the time zone
     * is set through this method, system time zone changes (when the user
     * sets the time zone in settings for instance) will be ignored.
     *
     * @param timeZone The desired time zone's ID as specified in {@link TimeZone}
     *                 or null to use the time zone specified by the user
     *                 (system time zone)
     * @see #getTimeZone()
     */
    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;

        updateCalendar(timeZone);
        updateTime();
    }

    private void refreshFormat() {
        updateFormat(true);
    }

    /**
     * Returns the current format string.
     */
    public CharSequence getFormat() {
        return mFormat;
    }


    /**
     * Uses the format for the current system mode, then the other mode's format, then "". The
     * content description falls back to the display format, so mFormat is never null after this
     * runs.
     */
    private void updateFormat(boolean restartTicker) {
        if (is24HourFormat()) {
            mFormat = chooseFormat(mFormat24Hour, mFormat12Hour, "");
            mContentDescription = chooseFormat(
                    mContentDescriptionFormat24Hour, mContentDescriptionFormat12Hour, mFormat);
        } else {
            mFormat = chooseFormat(mFormat12Hour, mFormat24Hour, "");
            mContentDescription = chooseFormat(
                    mContentDescriptionFormat12Hour, mContentDescriptionFormat24Hour, mFormat);
        }

        boolean hadSeconds = mShowSeconds;
        mShowSeconds = hasFormatChar(mFormat, 's');

        // The ticker changes only when the presence of seconds changes and the view is attached.
        // Calling run() directly draws once and schedules the next second.
        if (restartTicker && mAttached && hadSeconds != mShowSeconds) {
            if (hadSeconds) {
                getHandler().removeCallbacks(tickRunnable);
            } else {
                tickRunnable.run();
            }
        }
    }

    /**
     * Returns {@code preferredFormat} if it is not null, otherwise
     * {@code alternateFormat} if it is not null, otherwise {@code defaultFormat}.
     */

    private static CharSequence chooseFormat(CharSequence preferredFormat,
                                             CharSequence alternateFormat, CharSequence defaultFormat) {
        CharSequence returnFormat;

        if (preferredFormat == null) {
            if (alternateFormat == null) {
                returnFormat = defaultFormat;
            } else {
                returnFormat = alternateFormat;
            }
        } else {
            returnFormat = preferredFormat;
        }

        return returnFormat;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!mAttached) {
            mAttached = true;

            registerTimeReceiver();
            registerSettingsObserver();

            updateCalendar(timeZone);
            // Without seconds, one update is enough because ACTION_TIME_TICK redraws every minute.
            if (mShowSeconds) {
                tickRunnable.run();
            } else {
                updateTime();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (mAttached) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; that case is logged and ignored.
            try {
                unregisterTimeReceiver();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            unregisterSettingsObserver();

            // Removes any pending tick so nothing is posted on behalf of a detached view.
            getHandler().removeCallbacks(tickRunnable);
            mAttached = false;
        }
    }

    private void registerTimeReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);

        // Passing the view's handler makes onReceive run on that handler's thread.
        getContext().registerReceiver(timeReceiver, filter, null, getHandler());
    }

    private void registerSettingsObserver() {
        // true also matches descendant URIs, so a change to any System setting notifies the
        // observer.
        getContext().getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI, true, settingsObserver);
    }

    private void unregisterTimeReceiver() {
        if (timeReceiver != null) {
            getContext().unregisterReceiver(timeReceiver);
        }
    }

    private void unregisterSettingsObserver() {
        getContext().getContentResolver().unregisterContentObserver(settingsObserver);
    }

    private void updateTime() {
        mCalendar.setTimeInMillis(System.currentTimeMillis());

        // An empty format gives empty text.
        setText(DateFormat.format(mFormat, mCalendar));
        setContentDescription(DateFormat.format(mContentDescription, mCalendar));
    }

    /**
     * Returns {@code true} if {@code pattern} contains {@code ch} outside of
     * quoted literals.
     */
    public static boolean hasFormatChar(CharSequence pattern, char ch) {
        if (pattern == null) {
            return false;
        }

        int length = pattern.length();

        // Quoted text is skipped. With 's', "H:mm:ss" gives true and "h 'sec'" gives false.
        for (int i = 0; i < length; ) {
            char currentChar = pattern.charAt(i);

            if (currentChar == '\'') {
                i += skipQuotedLiteral(pattern, i, length);
            } else if (currentChar == ch) {
                return true;
            } else {
                i++;
            }
        }

        return false;
    }

    /**
     * Returns how many characters to skip for the quoted literal that starts
     * at {@code location}: 2 for an escaped quote, otherwise the length up to
     * and including the closing quote (or up to the end of the pattern).
     */
    private static int skipQuotedLiteral(CharSequence pattern, int location, int length) {
        // Two quotes in a row are an escaped quote, not the start of a literal.
        if (location + 1 < length && pattern.charAt(location + 1) == '\'') {
            return 2;
        }

        // An unterminated literal runs to the end of the pattern; for example, "'abc" at 0 skips
        // 4.
        int skip = 1;
        int i = location + 1;
        while (i < length) {
            if (pattern.charAt(i) == '\'') {
                skip++;
                if (i + 1 < length && pattern.charAt(i + 1) == '\'') {
                    // Repeated quote: move to the second one and look again.
                    i++;
                    continue;
                }
                return skip;
            }
            i++;
            skip++;
        }

        return skip;
    }
}
