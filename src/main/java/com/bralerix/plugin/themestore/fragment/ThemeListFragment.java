/*
 * Shows a three-column grid of recommended themes, with the content type read from the arguments
 * that newInstance writes. The recommendation request starts in initViews for content types 3 and
 * 4, and also from setUserVisibleHint when the fragment becomes visible while nothing has loaded
 * and no guarded request is running. A successful response marks the fragment loaded, drops each
 * recommendation whose package is already installed, and hands the rest to the adapter. Both
 * response callbacks return early once the fragment is no longer attached to an activity.
 */
package com.bralerix.plugin.themestore.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ikeyboard.theme.scary.poker.R;
import com.bralerix.plugin.base.BaseFragment;
import com.bralerix.plugin.repository.ThemeRepository;
import com.bralerix.plugin.request.client.RequestManager;
import com.bralerix.plugin.request.model.Recommend;
import com.bralerix.plugin.request.model.RecommendList;
import com.bralerix.plugin.request.model.ResultData;
import com.bralerix.plugin.themestore.adapter.ThemeListAdapter;
import com.bralerix.plugin.themestore.widget.SpacingItemDecoration;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Response;

public class ThemeListFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private ThemeListAdapter adapter;

    /**
     * loaded turns true on the first attached onSuccess; loading is claimed by
     * setUserVisibleHint's compareAndSet and cleared in onFinish, so only one visibility-triggered
     * request runs at a time.
     */
    private AtomicBoolean loaded = new AtomicBoolean(false);
    private AtomicBoolean loading = new AtomicBoolean(false);

    public static ThemeListFragment newInstance(int contentType) {
        ThemeListFragment fragment = new ThemeListFragment();
        Bundle args = new Bundle();
        args.putInt("content_type", contentType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_theme_store;
    }

    @Override
    protected void initViews(Bundle bundle) {
        Bundle args = getArguments();
        // Relies on the bundle set by newInstance; the key must match the one written there.
        int contentType = args.getInt("content_type");
        recyclerView = (RecyclerView) findView(R.id.rv_content_themes);

        adapter = new ThemeListAdapter(contentType);
        recyclerView.setAdapter(adapter);

        int span = 3;
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), span));

        // Gets the same span as the layout manager so the spacing lines up with the three columns.
        SpacingItemDecoration spacing = new SpacingItemDecoration(span, (int) getResources().getDimension(R.dimen.theme_store_item_margin));
        recyclerView.addItemDecoration(spacing);
        if (contentType == 3 || contentType == 4) {
            loadRecommend();
        }
    }

    private void loadRecommend() {
        ThemeRepository.INSTANCE.requestRecommend(new RequestManager.ApiCallback<ResultData<RecommendList>>() {

            @Override
            public void onSuccess(Response<ResultData<RecommendList>> response, ResultData<RecommendList> resultData) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                // Set before the null checks, so a response with no resource list still counts as
                // loaded and stops later visibility-triggered requests.
                loaded.set(true);
                if (resultData != null
                        && resultData.getData() != null
                        && resultData.getData().getResource_list() != null) {
                    List<Recommend> recommends = filterInstalled(resultData);
                    adapter.setItems(recommends);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                loading.set(false);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // compareAndSet is evaluated last, so loading is only claimed when a request will start;
        // e.g. a second visible hint while the first request is pending sees loading true and does
        // nothing.
        if (isVisibleToUser && !loaded.get() && loading.compareAndSet(false, true)) {
            loadRecommend();
        }
    }

    /**
     * Iterator.remove lets entries be dropped during the walk; the returned list is the response's
     * own list, shortened in place.
     */
    private List<Recommend> filterInstalled(ResultData<RecommendList> resultData) {
        Set<String> pkgNames = ThemeRepository.INSTANCE.getInstalledPkgNames();

        List<Recommend> recommends = resultData.getData().getResource_list();
        Iterator<Recommend> iterator = recommends.iterator();
        while (iterator.hasNext()) {
            Recommend recommend = iterator.next();
            if (pkgNames.contains(recommend.getPkg_name())) {
                iterator.remove();
            }
        }
        return recommends;
    }
}
