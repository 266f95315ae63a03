/*
 * Keeps one lazily built Retrofit client for the theme server and hands out service proxies from
 * it. The base address is read from settings on every service request, and the client is rebuilt
 * whenever that address differs from the one it was built with. Replies are decoded with Gson and
 * delivered through a main-looper handler. ApiCallback turns each reply or failure into one
 * outcome hook followed by onFinish.
 */
package com.bralerix.plugin.request.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bralerix.plugin.request.model.HiLockerData;
import com.bralerix.plugin.request.model.HiLockerInfo;
import com.bralerix.plugin.request.model.RecommendList;
import com.bralerix.plugin.request.model.ResultData;
import com.bralerix.plugin.request.model.ThemeList;
import com.common.util.PrefsReader;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The theme server's services, at the address of the setting "theme_server_url". Answers come
 * on the main thread.
 */
public class RequestManager {
    private static final RequestManager instance = new RequestManager();

    /**
     * The address that retrofit was built for, compared on each call to decide whether to rebuild.
     */
    private String baseUrl;
    private Retrofit retrofit;

    public static RequestManager getInstance() {
        return instance;
    }

    public CategoryService getCategoryService(Context context) {
        // Creates a new proxy on each call from the client current at that moment, so a changed
        // server address takes effect on the next request.
        return retrofit(context).create(CategoryService.class);
    }

    public HiLockerService getHiLockerService(Context context) {
        return retrofit(context).create(HiLockerService.class);
    }

    /**
     * Synchronized so that concurrent callers neither build two clients nor see baseUrl and
     * retrofit out of step.
     */
    private synchronized Retrofit retrofit(Context context) {
        String url = PrefsReader.getString(context, "theme_server_url");
        // When the setting changes between two calls, the second call sees the mismatch and builds
        // a new client; calls already enqueued stay on the old one.
        if (retrofit == null || !url.equals(baseUrl)) {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            baseUrl = url;
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            // Every callback is posted to the main looper, so ApiCallback hooks
                            // may touch views.
                            mainHandler.post(command);
                        }
                    })
                    .build();
        }
        return retrofit;
    }

    public interface CategoryService {
        @GET("recommend")
        Call<ResultData<RecommendList>> getRecommendList(@Query("key") String key);

        @GET("themes")
        Call<ResultData<ThemeList>> getThemeList(@Query("page") int page);
    }

    public interface HiLockerService {
        @GET("hilocker/images")
        Call<HiLockerData<HiLockerInfo>> getImages();
    }

    /**
     * The server's explanation of a refused request, when its body gives one.
     */
    public static class ErrorInfo {
        public int code;
        public String message;
    }

    /**
     * Sorts the outcome of a call: success, a client error (4xx), a server error (5xx) or a
     * network failure. onFinish comes last, whatever the outcome.
     */
    public abstract static class ApiCallback<T> implements Callback<T> {

        public abstract void onSuccess(Response<T> response, T result);

        public void onClientError(Response<T> response, ErrorInfo error, String body) {
        }

        public void onServerError(Response<T> response, String body) {
        }

        public void onNetworkError(IOException e) {
        }

        public void onFinish() {
        }

        @Override
        public final void onResponse(Call<T> call, Response<T> response) {
            // A 2xx code goes to onSuccess with the body, which may be null; any other code below
            // 500 goes to onClientError; 500 and above goes to onServerError.
            try {
                if (response.isSuccessful()) {
                    onSuccess(response, response.body());
                } else {
                    // A missing error body becomes the empty string; reading a body can throw
                    // IOException, which is reported as a network error.
                    String body = response.errorBody() == null ? "" : response.errorBody().string();
                    if (response.code() < 500) {
                        ErrorInfo error = null;
                        // The body need not be JSON: a parse failure leaves error null, and the
                        // raw body is still passed on.
                        try {
                            error = new Gson().fromJson(body, ErrorInfo.class);
                        } catch (RuntimeException notJson) {
                        }
                        onClientError(response, error, body);
                    } else {
                        onServerError(response, body);
                    }
                }
            } catch (IOException e) {
                onNetworkError(e);
            } finally {
                // Runs after whichever hook ran, even if that hook throws.
                onFinish();
            }
        }

        @Override
        public final void onFailure(Call<T> call, Throwable t) {
            try {
                // Only IOException failures reach onNetworkError; any other throwable gets only
                // onFinish.
                if (t instanceof IOException) {
                    onNetworkError((IOException) t);
                }
            } finally {
                onFinish();
            }
        }
    }
}
