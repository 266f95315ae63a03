/*
 * Builds the promotion page list once in onCreate from the starting intent's extras and shows it
 * in a ViewPager. The adapter reads that shared list to create each page view as it nears the
 * screen. It removes the view from the pager when the page goes away.
 */
package net.valleto.prmotion;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.common.util.AppLauncher;
import com.ikeyboard.theme.scary.poker.R;

import net.valleto.lockerview.baseview.BasePromotionView;
import net.valleto.model.PromotionItem;
import net.valleto.res.PromotionResources;
import net.valleto.wallpaper.WallpaperPromotions;

import java.util.ArrayList;
import java.util.List;

/**
 * The lock-screen promotion: pages of recommended apps over their pictures (or built-in
 * wallpapers when there are none), then the locker pages over their images, from
 * INITIAL_PAGE_IDX. A page's action opens its app's store page.
 */
public class LockerPromotionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copied into a new list so that the locker pages below can be appended after the app
        // pages.
        final List<PromotionItem> items = new ArrayList<>(WallpaperPromotions.promotionsFromLists(
                getIntent().getStringArrayListExtra("LOCKER_APP_URLS"),
                getIntent().getStringArrayListExtra("LOCKER_APP_PKG_NAMES")));
        for (String image : getIntent().getStringArrayListExtra("HILOCKER_IMG_URLS")) {
            // The layout id also serves as the item id; each locker page uses the default pattern
            // layout, its image as the background address and the first font of each family.
            int layout = PromotionResources.layout.promotion_lock_view_pattern_default;
            // This constructor sets no package, so these pages get no action.
            items.add(new PromotionItem(layout, layout, WallpaperPromotions.PromotionType.PROMOTION_WALLPAPER,
                    PromotionResources.DrawableIds.locker, image, WallpaperPromotions.thinFonts[0],
                    WallpaperPromotions.ultraLightFonts[0], WallpaperPromotions.bodyFonts[0]));
        }
        ViewPager pager = new ViewPager(this);
        // A ViewPager needs an id so that its state can be saved and restored.
        pager.setId(R.id.locker_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The object returned by instantiateItem is the page view itself.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                final PromotionItem item = items.get(position);
                View page = BasePromotionView.createView(LockerPromotionActivity.this, item);
                ((BasePromotionView) page).bind(item);
                View action = page.findViewById(R.id.promotion_action);
                // Pages without a package, such as the locker pages, hide their action.
                action.setVisibility(item.packageName == null ? View.GONE : View.VISIBLE);
                action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppLauncher.openPromotion(item.packageName, LockerPromotionActivity.this, "locker");
                    }
                });
                // The page must be in the container before it is returned, or the pager shows
                // nothing.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        setContentView(pager);
        // Clamped to the page range: with 5 pages, 9 gives 4 and -2 gives 0; an empty list gives
        // 0.
        pager.setCurrentItem(Math.max(0, Math.min(getIntent().getIntExtra("INITIAL_PAGE_IDX", 0), items.size() - 1)));
    }
}
