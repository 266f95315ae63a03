/*
 * Shows theme store items in a two-column grid and serves as the view side of ThemeListContract,
 * with a ThemePresenter built against this fragment. initViews wires the adapter, layout and
 * scroll listener and then calls presenter.start; the presenter delivers data through showItems.
 * When scrolling comes to rest with the last item visible, the presenter is asked to loadMore, and
 * each resume calls clearBadge.
 */
package com.bralerix.plugin.themestore.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ikeyboard.theme.scary.poker.R;
import com.bralerix.plugin.base.BaseFragment;
import com.bralerix.plugin.contract.ThemeListContract;
import com.bralerix.plugin.request.model.Item;
import com.bralerix.plugin.themes.ThemePresenter;
import com.bralerix.plugin.themestore.adapter.ThemeStoreAdapter;
import com.bralerix.plugin.themestore.widget.SpacingItemDecoration;

import java.util.List;

public class ThemeStoreFragment extends BaseFragment implements ThemeListContract.View {
    private RecyclerView recyclerView;
    private ThemeStoreAdapter adapter;
    private ThemeListContract.Presenter presenter;

    /**
     * The presenter field is filled only by setPresenter; initViews and onResume call it without a
     * null check, so it has to be set before the view is created.
     */
    public ThemeStoreFragment() {
        new ThemePresenter(this);
    }

    public static ThemeStoreFragment newInstance() {
        return new ThemeStoreFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_theme_store;
    }

    @Override
    protected void initViews(Bundle bundle) {
        recyclerView = (RecyclerView) findView(R.id.rv_content_themes);

        adapter = new ThemeStoreAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        SpacingItemDecoration spacing = new SpacingItemDecoration(2, (int) getResources().getDimension(R.dimen.theme_store_item_margin));
        recyclerView.addItemDecoration(spacing);

        recyclerView.addOnScrollListener(scrollListener);
        presenter.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.clearBadge();
    }

    private int lastVisiblePosition;
    /**
     * Reads the last visible position on every state change but acts only on SCROLL_STATE_IDLE;
     * e.g. with 20 items, resting on position 19 gives 19 + 1 == 20 and calls loadMore.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            if (adapter == null || presenter == null) {
                return;
            }

            // Load the next page once scrolling stops on the last item
            if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && lastVisiblePosition + 1 == adapter.getItemCount()) {
                presenter.loadMore();
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the listener added in initViews so the recycler view stops holding it after the
        // fragment's view is torn down.
        recyclerView.removeOnScrollListener(scrollListener);
    }

    @Override
    public void setPresenter(ThemeListContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showItems(List<Item> items) {
        adapter.setItems(items);
    }
}
