/*
 * Wraps Retrofit calls so that a caller gets one of two outcomes: success with the response for a
 * 2xx status, or error with a text message for any other status or a failed call. The factory,
 * added to the Retrofit builder, matches methods that return MyCall<T>. Each Call it adapts
 * becomes a MyCallAdapter that holds Retrofit's callback executor. When a call completes, its
 * outcome is moved onto that executor before MyCallback runs, and on error App can also show a
 * dialog.
 */
package com.welrerio.newsnest.api;

import android.content.Context;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Retrofit calls that report a 2xx answer to success and anything else, a failed status or an
 * I/O failure, to error; the error can also be shown in App's "Error" dialog.
 */
public class ErrorCallback {

    public interface MyCallback<T> {
        void success(Response<T> response);

        void error(String message);
    }

    public interface MyCall<T> {
        /**
         * The callback runs on Retrofit's callback executor; with showDialog true an error is
         * also shown in context, which must be an Activity.
         */
        void enqueue(MyCallback<T> callback, Context context, boolean showDialog);
    }

    /**
     * Turns the Call of each ApiRequest method that returns MyCall into a MyCall.
     */
    public static class ErrorHandlingCallAdapterFactory extends CallAdapter.Factory {
        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            // Returning null lets Retrofit try its other adapter factories, or its default, for
            // any return type other than MyCall.
            if (getRawType(returnType) != MyCall.class) {
                return null;
            }
            if (!(returnType instanceof ParameterizedType)) {
                throw new IllegalStateException("MyCall must have a generic type, e.g. MyCall<ResponseBody>");
            }
            // For MyCall<ResponseBody> this is ResponseBody, the type Retrofit's converter parses
            // the body into.
            final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
            // Read from the Retrofit instance; with ApiFactory's builder, this executor posts to
            // the main thread.
            final Executor callbackExecutor = retrofit.callbackExecutor();
            return new CallAdapter<Object, MyCall<Object>>() {
                @Override
                public Type responseType() {
                    return responseType;
                }

                @Override
                public MyCall<Object> adapt(Call<Object> call) {
                    return new MyCallAdapter<>(call, callbackExecutor);
                }
            };
        }
    }

    static class MyCallAdapter<T> implements MyCall<T> {
        private final Call<T> call;
        private final Executor callbackExecutor;

        MyCallAdapter(Call<T> call, Executor callbackExecutor) {
            this.call = call;
            this.callbackExecutor = callbackExecutor;
        }

        @Override
        public void enqueue(final MyCallback<T> callback, final Context context, final boolean showDialog) {
            // The raw Call's callback is not routed through callbackExecutor, so each branch below
            // posts its own work there.
            call.enqueue(new Callback<T>() {
                @Override
                public void onResponse(Call<T> call, final Response<T> response) {
                    callbackExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // isSuccessful holds for codes 200 to 299; a 404, for example, becomes
                            // "Server error 404 " followed by the reason phrase.
                            if (response.isSuccessful()) {
                                callback.success(response);
                            } else {
                                error(callback, context, showDialog, "Server error " + response.code() + " " + response.message());
                            }
                        }
                    });
                }

                @Override
                public void onFailure(Call<T> call, final Throwable t) {
                    callbackExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // An IOException gives "Network error: " plus its message; any other
                            // throwable is reported by its toString, which holds its class name
                            // and message.
                            String message = t instanceof IOException ? "Network error: " + t.getMessage() : t.toString();
                            error(callback, context, showDialog, message);
                        }
                    });
                }
            });
        }

        /**
         * The callback is told first, and the dialog is shown only when the caller asked for it;
         * context is passed on to App for that dialog.
         */
        private void error(MyCallback<T> callback, Context context, boolean showDialog, String message) {
            callback.error(message);
            if (showDialog) {
                App.getInstance().showErrorDialog(message, context);
            }
        }
    }
}
