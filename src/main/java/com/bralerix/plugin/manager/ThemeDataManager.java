/*
 * Parses the bundled default theme list from an asset file into typed model objects, using one
 * shared Gson instance that also writes null fields when serialising.
 */
package com.bralerix.plugin.manager;

import android.text.TextUtils;

import com.common.util.StorageUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.bralerix.plugin.request.model.ResourceList;
import com.bralerix.plugin.request.model.ResultData;

import java.lang.reflect.Type;

/**
 * 数据创建类
 */
public class ThemeDataManager {

    public static String dataCenterName = "DataCenter";
    public static String themeDefaultFileName = "theme_default_apk.json";
    private static ThemeDataManager instance;
    private static String recommendReadyAction = "RecommendDataReady";
    public String dataKey;

    public static synchronized ThemeDataManager getInstance() {
        if (instance == null) {
            instance = new ThemeDataManager();
        }
        return instance;
    }

    private ThemeDataManager() {
        if (gson == null) {
            gson = new GsonBuilder()
                    .serializeNulls()
                    .create();
        }
    }

    private Gson gson;

    public Gson getGson() {
        return gson;
    }


    /**
     * Reads theme_default_apk.json through App.getAppContext, so App.onCreate must already have
     * run. A TypeToken keeps the generic ResultData<ResourceList> type through erasure. Returns
     * null for empty text, a null parse result or missing data; malformed JSON makes Gson throw
     * instead.
     */
    public static ResultData<ResourceList> loadDefaultThemeData() {
        ResultData<ResourceList> result;
        String json = StorageUtils.readAssetText(App.getAppContext(), themeDefaultFileName);
        if (!TextUtils.isEmpty(json)) {
            Type type = new TypeToken<ResultData<ResourceList>>() {
            }.getType();
            result = getInstance().getGson().fromJson(json, type);
            if (result == null || result.getData() == null) {
                return null;
            }
        } else {
            return null;
        }
        return result;
    }

}
