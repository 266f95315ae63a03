/*
 * Gives one access point to the theme server and to local package knowledge. It merges installed
 * package names with the bundled default theme list. It forwards catalogue and recommend requests
 * to RequestManager's category service for the app context, and replies arrive asynchronously at
 * the given ApiCallback.
 */
package com.bralerix.plugin.repository;

import android.content.pm.PackageInfo;

import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.manager.ThemeDataManager;
import com.bralerix.plugin.request.client.RequestManager;
import com.bralerix.plugin.request.model.Item;
import com.bralerix.plugin.request.model.RecommendList;
import com.bralerix.plugin.request.model.ResourceList;
import com.bralerix.plugin.request.model.ResultData;
import com.bralerix.plugin.request.model.ThemeList;
import com.nordara.theme.InstalledPackages;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The theme server's catalogue and recommend list, and the packages they need not offer.
 */
public enum ThemeRepository {
    INSTANCE;

    /**
     * The installed packages and the theme apks this app already knows.
     */
    public List<String> getPackageNames() {
        // Starts from the installed set, then appends the known theme packages; the list is not
        // deduplicated, so a package that is both installed and known appears twice.
        List<String> names = new ArrayList<>(getInstalledPkgNames());
        ResultData<ResourceList> known = ThemeDataManager.loadDefaultThemeData();
        if (known != null && known.getData().resource_list != null) {
            for (Item item : known.getData().resource_list) {
                names.add(item.pkgName);
            }
        }
        return names;
    }

    public Set<String> getInstalledPkgNames() {
        Set<String> names = new HashSet<>();
        for (PackageInfo info : InstalledPackages.getInstance().getPackages()) {
            names.add(info.packageName);
        }
        return names;
    }

    public void requestThemes(int page, RequestManager.ApiCallback<ResultData<ThemeList>> callback) {
        // The page number goes to the server as given; LauncherThemeStoreActivity asks for page 1.
        RequestManager.getInstance().getCategoryService(App.getAppContext()).getThemeList(page).enqueue(callback);
    }

    public void requestRecommend(RequestManager.ApiCallback<ResultData<RecommendList>> callback) {
        RequestManager.getInstance().getCategoryService(App.getAppContext()).getRecommendList("7c9x1tr_4t").enqueue(callback);
    }
}
