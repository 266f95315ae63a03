/*
 * Builds a two-column grid that first shows the local preview list and records that it was shown.
 * It then starts the splash ad load and the request for the first catalogue page side by side.
 * When the page arrives, the preview is merged into it and the grid scrolls to where the preview
 * landed. The splash loader's result decides whether the native interstitial appears, and back
 * adds an exit event only when use_type is 29.
 */
package com.bralerix.plugin.themestore.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;

import com.bralerix.plugin.activity.BaseAdActivity;
import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.repository.ThemeRepository;
import com.bralerix.plugin.request.client.RequestManager;
import com.bralerix.plugin.request.model.Item;
import com.bralerix.plugin.request.model.ResultData;
import com.bralerix.plugin.request.model.ThemeList;
import com.bralerix.plugin.themestore.adapter.ThemeStoreAdapter;
import com.bralerix.plugin.themestore.fragment.SplashAdLoader;
import com.bralerix.plugin.themestore.launcher.LauncherThemeUtils;
import com.bralerix.plugin.themestore.stats.ThemeStoreEvents;
import com.bralerix.plugin.themestore.widget.SpacingItemDecoration;
import com.ikeyboard.theme.scary.poker.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * The theme store opened on leaving the app (use_type 29) or after a theme is applied (30): the
 * native splash ad when one loads, then the catalogue's first page around the active preview.
 */
public class LauncherThemeStoreActivity extends BaseAdActivity implements SplashAdLoader.Callback {
    /**
     * Created with the activity so the preview list can show before any reply arrives.
     */
    private final ThemeStoreAdapter adapter = new ThemeStoreAdapter();
    private SplashAdLoader splashAdLoader;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_theme_store);
        recyclerView = (RecyclerView) findViewById(R.id.rv_content_themes);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.addItemDecoration(new SpacingItemDecoration(2, (int) getResources().getDimension(R.dimen.theme_store_item_margin)));
        recyclerView.setAdapter(adapter);
        // Placeholder content until the server answers; if the request fails, this list stays on
        // screen.
        adapter.setItems(LauncherThemeUtils.createPreviewList());
        LauncherThemeUtils.getInstance().recordShown();

        splashAdLoader = SplashAdLoader.create();
        splashAdLoader.setCallback(this);
        splashAdLoader.load();

        ThemeRepository.INSTANCE.requestThemes(1, new RequestManager.ApiCallback<ResultData<ThemeList>>() {
            @Override
            public void onSuccess(Response<ResultData<ThemeList>> response, ResultData<ThemeList> result) {
                // A reply with no data or no list leaves the preview grid in place.
                if (result != null && result.getData() != null && result.getData().themeList != null) {
                    // The server list is copied into a new list before insertPreview;
                    // insertPreview returns the merged list and the preview's index, which is used
                    // for the scroll.
                    Pair<List<Item>, Integer> themes = LauncherThemeUtils.insertPreview(new ArrayList<>(result.getData().themeList));
                    adapter.setItems(themes.first);
                    recyclerView.scrollToPosition(themes.second);
                }
            }
        });
    }

    @Override
    public void onResult(boolean success, int splashType) {
        // A failed splash load shows nothing, and the store stays as it is.
        if (success) {
            AdManager.getInstance().showNativeInterstitial(splashType, this, null);
        }
    }

    @Override
    public void onBackPressed() {
        if (getIntent().getIntExtra("use_type", 0) == 29) {
            ThemeStoreEvents.trackBackExit();
        }
        super.onBackPressed();
    }
}
