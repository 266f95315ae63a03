/*
 * Holds a process-wide cache of two remote lists, recommendations and locker images, filled by
 * asynchronous Retrofit calls made through RequestManager. Each load method enqueues a request and
 * records the Call so cancelAll can stop it; a successful non-empty response replaces the cached
 * list under a lock on that list, and the getters return copies taken under the same lock. Failed
 * or empty responses leave the previous contents untouched, so readers see the last good list, or
 * an empty one until a load succeeds.
 */
package com.bralerix.plugin.recommend;

import android.text.TextUtils;

import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.request.client.RequestManager;
import com.bralerix.plugin.request.model.HiLockerData;
import com.bralerix.plugin.request.model.HiLockerInfo;
import com.bralerix.plugin.request.model.Recommend;
import com.bralerix.plugin.request.model.RecommendList;
import com.bralerix.plugin.request.model.ResultData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class DataRepository {

    private static DataRepository instance;

    /**
     * Creates the single instance on first use; synchronized so two concurrent first calls cannot
     * create two instances.
     */
    public static synchronized DataRepository getInstance() {
        if (instance == null) {
            instance = new DataRepository();
        }
        return instance;
    }

    /**
     * Every enqueued call is added here and removed only when cancelPending clears the whole list.
     */
    private final List<Call> pendingCalls = new ArrayList<>();

    /**
     * Guarded by its own monitor and replaced wholesale by setRecommends.
     */
    private final List<Recommend> recommends = new ArrayList<>();

    private final List<HiLockerInfo> lockerInfos = new ArrayList<>();

    public void loadRecommends() {
        Call<ResultData<RecommendList>> call = RequestManager.getInstance().getCategoryService(App.getAppContext())
                .getRecommendList("7c9x1tr_4t");
        call.enqueue(new RequestManager.ApiCallback<ResultData<RecommendList>>() {
            @Override
            public void onSuccess(Response<ResultData<RecommendList>> response, ResultData<RecommendList> resultData) {
                // A null body, null data or an empty resource list is ignored rather than clearing
                // the cache, so the last good list stays in place.
                if (resultData != null && resultData.getData() != null) {
                    if (resultData.getData().getResource_list() != null
                            && resultData.getData().getResource_list().size() != 0) {
                        setRecommends(resultData.getData().getResource_list());
                    }
                }
            }

            @Override
            public void onClientError(Response<ResultData<RecommendList>> response,
                    RequestManager.ErrorInfo error, String body) {
                // The error overrides only delegate to ApiCallback's defaults; no failure path
                // touches the cached list.
                super.onClientError(response, error, body);
            }

            @Override
            public void onServerError(Response<ResultData<RecommendList>> response, String body) {
                super.onServerError(response, body);
            }

            @Override
            public void onNetworkError(IOException e) {
                super.onNetworkError(e);
            }
        });
        // Tracked right after enqueue, so cancelAll reaches it whether or not a response has
        // arrived.
        trackCall(call);
    }

    public void loadLockerInfos() {
        Call<HiLockerData<HiLockerInfo>> call = RequestManager.getInstance().getHiLockerService(App.getAppContext())
                .getImages();
        call.enqueue(new RequestManager.ApiCallback<HiLockerData<HiLockerInfo>>() {
            @Override
            public void onSuccess(Response<HiLockerData<HiLockerInfo>> response, HiLockerData<HiLockerInfo> resultData) {
                // The same rule as for recommends: only a non-null response with at least one
                // image replaces the cached locker list.
                if (resultData != null) {
                    if (resultData.getImages() != null && resultData.getImages().size() != 0) {
                        setLockerInfos(resultData.getBase_url(), resultData.getImages());
                    }
                }
            }
        });
        trackCall(call);


    }

    private void setRecommends(List<Recommend> recommendList) {
        synchronized (recommends) {
            recommends.clear();
            if (recommendList != null) {
                recommends.addAll(recommendList);
            }
        }
    }

    private void setLockerInfos(String baseUrl, List<HiLockerInfo> lockerInfoList) {
        synchronized (lockerInfos) {
            lockerInfos.clear();
            if (lockerInfoList != null) {
                for (HiLockerInfo info: lockerInfoList
                        ) {
                    // Null entries are dropped, so the cached list can be shorter than the
                    // response.
                    if (info == null) {
                        continue;
                    }
                    if (!TextUtils.isEmpty(baseUrl)) {
                        // Entries are rewritten in place by plain concatenation, for example base
                        // "b/" and image "x.png" give "b/x.png"; with a null or empty base the
                        // URLs are kept as received.
                        info.setImage_url(baseUrl + info.getImage_url());
                    }
                    lockerInfos.add(info);
                }
            }
        }
    }

    public List<Recommend> getRecommends() {
        // The copy is made under the lock so callers can iterate it while a load replaces the
        // cache.
        List<Recommend> result = new ArrayList<>();
        synchronized (recommends) {
            result.addAll(recommends);
        }
        return result;
    }

    public List<HiLockerInfo> getLockerInfos() {
        List<HiLockerInfo> result = new ArrayList<>();
        synchronized (lockerInfos) {
            result.addAll(lockerInfos);
        }
        return result;
    }

    public void cancelAll() {
        cancelPending();
    }

    /**
     * pendingCalls is not synchronized; this iterates it while loads may still add to it. The
     * cancelled calls are then dropped.
     */
    private void cancelPending() {
        if (pendingCalls.size() > 0) {
            for (Call c : pendingCalls) {
                if (c != null) {
                    cancelCall(c);
                }
            }
            pendingCalls.clear();
        }
    }

    private void cancelCall(Call call) {
        // Only calls already handed to the client and not yet cancelled are cancelled; an enqueued
        // call counts as executed.
        if (call.isExecuted() && !call.isCanceled()) {
            call.cancel();
        }
    }

    protected void trackCall(Call call) {
        pendingCalls.add(call);
    }

}
