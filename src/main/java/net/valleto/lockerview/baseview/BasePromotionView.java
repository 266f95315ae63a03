/*
 * Shows a promotion screen inflated from a promotion item. Once inflation finishes,
 * onFinishInflate finds the clock text views, the clock block and the background image. bind then
 * applies the item's asset fonts to the three clocks and loads the background, either from a
 * bundled resource or through Glide. On the first layout pass, the clock text sizes and margins
 * are scaled by this view's size relative to the screen, so a view smaller than the screen shows a
 * shrunken copy of the full-screen design.
 */
package net.valleto.lockerview.baseview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import net.valleto.model.PromotionItem;
import net.valleto.res.util.ScreenUtils;
import net.valleto.res.PromotionResources;
import net.valleto.wallpaper.WallpaperPromotions;
import net.valleto.lockerview.widget.DigitalClock;

public class BasePromotionView extends RelativeLayout {
    private View clockBlock;

    /**
     * Found by id in onFinishInflate; they stay null if the inflated layout lacks those ids.
     */
    private DigitalClock timeClock, weekClock, dateClock;
    private ImageView backgroundImage;
    private PromotionItem promotion;

    /**
     * Guards scaleClocks so it runs on the first layout pass only, since it scales the current
     * sizes and a second run would shrink them again.
     */
    private boolean laidOut = false;
    /**
     * Set by bind once it receives a non-null item.
     */
    private boolean bound = false;

    public BasePromotionView(final Context context) {
        super(context);
    }

    public BasePromotionView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public BasePromotionView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument RelativeLayout constructor exists from API 21 on, which this annotation
     * marks.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BasePromotionView(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Inflates the item's layout with no parent, so the root is not attached and gets no parent
     * layout params; the caller binds it afterwards. A null item gives null.
     */
    public static View createView(Context context, PromotionItem item) {
        if (item == null) {
            return null;
        }
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return layoutInflater.inflate(item.layoutId, null, false);
    }

    /**
     * A null item leaves the view as it is. Fonts go through applyTypeface, which skips a clock
     * that was not found or a font path that is empty.
     */
    public void bind(PromotionItem content) {
        if (content != null) {
            bound = true;
            promotion = content;

            applyTypeface(getContext(), weekClock, promotion.weekFontPath);
            applyTypeface(getContext(), dateClock, promotion.dateFontPath);
            applyTypeface(getContext(), timeClock, promotion.timeFontPath);

            // type holds an enum ordinal. The one promotion type uses a drawable resource; any
            // other type loads backgroundPath through Glide, showing the locker drawable while
            // loading and on error, and caching the source data on disk.
            if (promotion.type == WallpaperPromotions.PromotionType.PROMOTION_HILOCKER.ordinal()) {
                backgroundImage.setImageResource(promotion.backgroundResId);
            } else {
                Glide.with(getContext())
                        .load(promotion.backgroundPath)
                        .placeholder(PromotionResources.DrawableIds.locker)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .error(PromotionResources.DrawableIds.locker)
                        .into(backgroundImage);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.clockBlock = findViewById(PromotionResources.IdIds.clock_block);
        this.weekClock = (DigitalClock) findViewById(PromotionResources.IdIds.clock_week);
        this.dateClock = (DigitalClock) findViewById(PromotionResources.IdIds.clock_date);
        this.timeClock = (DigitalClock) findViewById(PromotionResources.IdIds.clock_time);
        this.backgroundImage = (ImageView) findViewById(PromotionResources.IdIds.background);
    }

    /**
     * Static so it can serve any TextView. A missing asset or other failure from createFromAsset
     * is printed, and the view keeps its current typeface.
     */
    public static void applyTypeface(Context context, TextView textView, String assetPath) {
        if(context != null && textView != null && !TextUtils.isEmpty(assetPath)) {
            try {
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
                if(typeface != null) {
                    textView.setTypeface(typeface);
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int screenWidth = ScreenUtils.getScreenWidth(getContext());
        int screenHeight = ScreenUtils.getScreenHeight(getContext());
        int myWidth = right - left;
        int myHeight = bottom - top;

        // Every pass, as super.onLayout has just put it back: the background gets full screen
        // size, centred on this view. For example, a 540x960 view on a 1080x1920 screen gives
        // bounds -270,-480 to 810,1440.
        backgroundImage.layout((myWidth - screenWidth) / 2, (myHeight - screenHeight) / 2,
                (myWidth - screenWidth) / 2 + screenWidth, (myHeight - screenHeight) / 2 + screenHeight);

        // Scaling multiplies the current values, so it must run once: with ratio 0.5 a 40 px clock
        // becomes 20 px, and a second pass would make it 10 px.
        if (!laidOut) {
            scaleClocks(myWidth, myHeight, screenWidth, screenHeight);

            laidOut = true;
        }
    }

    /**
     * Text sizes follow the width ratio only, so width 540 on a 1080 screen halves every clock
     * font; margins go through scaleMargins. The two bound lines are optional in a layout and are
     * scaled only when present.
     */
    public void scaleClocks(int myWidth, int myHeight, int screenWidth, int screenHeight) {
        float weekClockTextSize = weekClock.getTextSize();
        float dateClockTextSize = dateClock.getTextSize();
        float timeClockTextSize = timeClock.getTextSize();
        float ratio = myWidth / (float) screenWidth;
        weekClock.setTextSize(TypedValue.COMPLEX_UNIT_PX, weekClockTextSize * ratio);
        dateClock.setTextSize(TypedValue.COMPLEX_UNIT_PX, dateClockTextSize * ratio);
        timeClock.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeClockTextSize * ratio);
        scaleMargins(myWidth, myHeight, screenWidth, screenHeight, (MarginLayoutParams) weekClock.getLayoutParams());
        scaleMargins(myWidth, myHeight, screenWidth, screenHeight, (MarginLayoutParams) dateClock.getLayoutParams());
        scaleMargins(myWidth, myHeight, screenWidth, screenHeight, (MarginLayoutParams) timeClock.getLayoutParams());
        scaleMargins(myWidth, myHeight, screenWidth, screenHeight, (MarginLayoutParams) clockBlock.getLayoutParams());

        View topClockBound = findViewById(PromotionResources.IdIds.clock_bound_top_line);
        View bottomClockBound = findViewById(PromotionResources.IdIds.clock_bound_bottom_line);

        if (topClockBound != null) {
            scaleMargins(myWidth, myHeight, screenWidth, screenHeight, (MarginLayoutParams) topClockBound.getLayoutParams());
        }

        if(bottomClockBound != null) {
            scaleMargins(myWidth, myHeight, screenWidth, screenHeight, (MarginLayoutParams) bottomClockBound.getLayoutParams());
        }
    }

    /**
     * Vertical margins follow the height ratio and horizontal ones the width ratio, cut toward
     * zero by the int cast: a top margin of 25 at height 960 on a 1920 screen becomes 12. The
     * params are changed in place.
     */
    public void scaleMargins(int myWidth, int myHeight, int screenWidth, int screenHeight, MarginLayoutParams layoutParams) {
        float xRatio = myWidth / (float) screenWidth;
        float yRatio = myHeight / (float) screenHeight;
        layoutParams.topMargin = (int) (layoutParams.topMargin * yRatio);
        layoutParams.bottomMargin = (int) (layoutParams.bottomMargin * yRatio);
        layoutParams.leftMargin = (int) (layoutParams.leftMargin * xRatio);
        layoutParams.rightMargin = (int) (layoutParams.rightMargin * xRatio);
    }
}
