package com.daltara.spsresident.request;

import android.os.Handler;
import android.os.Looper;

import com.daltara.spsresident.bean.Entity;
import com.daltara.spsresident.http.HttpLogger;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Sends the requests declared in ResidentApi. The server address comes from the system property
 * spsresident.server. subscribe runs a request on the io scheduler and hands the reply to the
 * callback on the main thread: a body with code 0 goes to onSuccess, any other code to onError2
 * with the body's msg, and a failed request to onError2 with the failure's message.
 */
public class ApiClient {

    private static ApiClient instance;

    /**
     * Runs the callbacks on the Android main thread.
     */
    private static final Scheduler MAIN_THREAD = Schedulers.from(new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    });

    private final OkHttpClient httpClient = new OkHttpClient.Builder().addInterceptor(new HttpLogger()).build();

    /**
     * One service per base URL, built on first use.
     */
    private final Map<String, ResidentApi> services = new HashMap<>();

    /**
     * The running subscription of each observable handed to subscribe, until it ends or is
     * disposed through trySubscribe, unsubscribe or cancelRequest.
     */
    private final Map<Observable<?>, Disposable> subscriptions = new HashMap<>();

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * The server address, always ending with '/'.
     */
    public static String getBaseUrl() {
        String url = System.getProperty("spsresident.server", "http://127.0.0.1:8080/");
        return url.endsWith("/") ? url : url + "/";
    }

    public ResidentApi getApiService() {
        return serviceFor(getBaseUrl());
    }

    /**
     * The service for the staff search. Whatever address the caller names, the search is served
     * by our server under yuntu/.
     */
    public ResidentApi getDynamicApiService(String baseUrl) {
        return serviceFor(getBaseUrl() + "yuntu/");
    }

    private synchronized ResidentApi serviceFor(String baseUrl) {
        ResidentApi service = services.get(baseUrl);
        if (service == null) {
            service = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(httpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ResidentApi.class);
            services.put(baseUrl, service);
        }
        return service;
    }

    public <T> void subscribe(final Observable<T> observable, final DataRequestType type,
                              final ResponseCallback<T> callback) {
        DisposableObserver<T> observer = new DisposableObserver<T>() {
            @Override
            public void onNext(T body) {
                deliver(type, body, callback);
            }

            @Override
            public void onError(Throwable e) {
                forget(observable, this);
                callback.onError2(type, describe(e));
            }

            @Override
            public void onComplete() {
                forget(observable, this);
            }
        };
        synchronized (subscriptions) {
            subscriptions.put(observable, observer);
        }
        observable.subscribeOn(Schedulers.io())
                .observeOn(MAIN_THREAD)
                .subscribe(observer);
    }

    /**
     * Disposes the subscription made for observable, if one is still running. A null observable
     * (a request never made) is ignored.
     */
    public void trySubscribe(Observable<?> observable) {
        if (observable == null) {
            return;
        }
        Disposable disposable;
        synchronized (subscriptions) {
            disposable = subscriptions.remove(observable);
        }
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public void unsubscribe(Observable<?> observable) {
        trySubscribe(observable);
    }

    public void cancelRequest(Observable<?> observable) {
        trySubscribe(observable);
    }

    private void forget(Observable<?> observable, Disposable disposable) {
        synchronized (subscriptions) {
            if (subscriptions.get(observable) == disposable) {
                subscriptions.remove(observable);
            }
        }
    }

    private static <T> void deliver(DataRequestType type, T body, ResponseCallback<T> callback) {
        int code;
        String msg;
        if (body instanceof JsonObject) {
            JsonObject json = (JsonObject) body;
            JsonElement codeElement = json.get("code");
            JsonElement msgElement = json.get("msg");
            code = codeElement == null || codeElement.isJsonNull() ? -1 : codeElement.getAsInt();
            msg = msgElement == null || msgElement.isJsonNull() ? null : msgElement.getAsString();
        } else if (body instanceof Entity) {
            Entity<?> entity = (Entity<?>) body;
            code = entity.getCode();
            msg = entity.getMsg();
        } else {
            code = 0;
            msg = null;
        }
        if (code == 0) {
            callback.onSuccess(type, body);
        } else {
            callback.onError2(type, msg);
        }
    }

    private static String describe(Throwable e) {
        if (e instanceof HttpException) {
            HttpException http = (HttpException) e;
            return "HTTP " + http.code() + " " + http.message();
        }
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }
}
