/*
 * Presents pages of themes from ThemeRepository to a ThemeListContract.View, hiding themes whose
 * package names the repository reported at construction. start and loadMore both fetch the current
 * page, and an AtomicBoolean lets only one request run at a time until onFinish releases it. Each
 * successful page is filtered into the items buffer, handed to the view, then the buffer is
 * cleared; the page counter advances on a non-empty page and returns to 1 on an empty one.
 */
package com.bralerix.plugin.themes;

import com.bralerix.plugin.contract.ThemeListContract;
import com.bralerix.plugin.repository.ThemeRepository;
import com.bralerix.plugin.request.client.RequestManager;
import com.bralerix.plugin.request.model.Item;
import com.bralerix.plugin.request.model.ResultData;
import com.bralerix.plugin.request.model.ThemeList;
import com.bralerix.plugin.themestore.ThemeStoreShortcutHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Response;

public class ThemePresenter implements ThemeListContract.Presenter {

    private List<Item> items;
    private ThemeRepository repo;
    private ThemeListContract.View view;
    private int page;
    private AtomicBoolean loading;
    /**
     * Read once in the constructor, so packages the repository would report later are not
     * filtered.
     */
    private List<String> pkgNames;

    public ThemePresenter(ThemeListContract.View v) {
        this.view = v;
        view.setPresenter(this);
        repo = ThemeRepository.INSTANCE;
        items = new ArrayList<Item>();
        page = 1;
        loading = new AtomicBoolean(false);
        pkgNames = repo.getPackageNames();
    }

    @Override
    public void start() {
        loadPage();
    }

    private void loadPage() {
        // Only the caller that flips false to true sends a request; loadMore calls made while one
        // is in flight are dropped, not queued.
        if (loading.compareAndSet(false, true)) {
            repo.requestThemes(page, new RequestManager.ApiCallback<ResultData<ThemeList>>() {
                @Override
                public void onSuccess(Response<ResultData<ThemeList>> response, ResultData<ThemeList> resultData) {
                    if (resultData != null && resultData.getData() != null) {
                        // An empty page wraps the paging back to the first page.
                        if (resultData.getData().themeList.size() != 0) {
                            // For example, after page 3 returns themes, the next loadMore asks for
                            // page 4.
                            page++;
                        } else {
                            page = 1;
                            loadPage();
                        }

                        for (Item item: resultData.getData().themeList) {
                            // Themes whose package is in pkgNames are skipped, so a page can reach
                            // the view with fewer themes or none.
                            if (pkgNames.contains(item.pkgName)) {
                                continue;
                            }
                            items.add(item);
                        }

                        view.showItems(items);
                        // Cleared after each hand-off so the next page starts with an empty
                        // buffer.
                        items.clear();
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Releasing the guard here lets the next start or loadMore send a request once
                    // this one has completed.
                    loading.set(false);
                }
            });
        }
    }

    @Override
    public void clearBadge() {
        ThemeStoreShortcutHelper.clearBadgeCount();
    }

    @Override
    public void loadMore() {
        loadPage();
    }
}
