/*
 * Builds Retrofit services on ApiURL.BASE_LIVE_URL. Their methods can return MyCall through
 * ErrorCallback's adapter factory, and callbacks are delivered on the main thread.
 */
package com.welrerio.newsnest.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;

public class ApiFactory {

    /**
     * A service on the live site whose MyCall callbacks run on the main thread.
     */
    public static <S> S createService(Context context, Class<S> serviceClass) {
        // The executor below posts each callback to this main-looper Handler, so success and error
        // can touch views directly.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiURL.BASE_LIVE_URL)
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .addCallAdapterFactory(new ErrorCallback.ErrorHandlingCallAdapterFactory())
                .build();
        return retrofit.create(serviceClass);
    }
}
