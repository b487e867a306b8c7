// Stand-in for Fast Android Networking (com.androidnetworking): the request builder and request.
// Sends form or JSON bodies with headers through OkHttp off the main thread and hands the answer
// to the listener on the main thread; a non-2xx answer or a failed connection goes to onError.
package com.androidnetworking;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ANRequest {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private final Request request;

    private ANRequest(Request request) {
        this.request = request;
    }

    public static class Builder {
        private final String method;
        private final String url;
        private final Headers.Builder headers = new Headers.Builder();
        private final Map<String, String> bodyParameters = new LinkedHashMap<>();
        private JSONObject jsonBody;

        Builder(String method, String url) {
            this.method = method;
            this.url = url;
        }

        public Builder addBodyParameter(String key, String value) {
            bodyParameters.put(key, value);
            return this;
        }

        public Builder addHeaders(String key, String value) {
            headers.add(key, value);
            return this;
        }

        public Builder addJSONObjectBody(JSONObject jsonObject) {
            jsonBody = jsonObject;
            return this;
        }

        // OkHttp's dispatcher has no priorities: requests are sent in the order they are made.
        public Builder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            RequestBody body = null;
            if ("POST".equals(method)) {
                if (jsonBody != null) {
                    body = RequestBody.create(jsonBody.toString(), JSON);
                } else {
                    FormBody.Builder form = new FormBody.Builder();
                    for (Map.Entry<String, String> e : bodyParameters.entrySet()) {
                        form.add(e.getKey(), e.getValue());
                    }
                    body = form.build();
                }
            }
            return new ANRequest(new Request.Builder()
                    .url(url)
                    .headers(headers.build())
                    .method(method, body)
                    .build());
        }
    }

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        send(new BodyHandler() {
            @Override
            public void onBody(String body) throws JSONException {
                final JSONObject json = new JSONObject(body);
                new Handler(Looper.getMainLooper()).post(() -> listener.onResponse(json));
            }

            @Override
            public void onError(ANError error) {
                new Handler(Looper.getMainLooper()).post(() -> listener.onError(error));
            }
        });
    }

    public void getAsJSONArray(final JSONArrayRequestListener listener) {
        send(new BodyHandler() {
            @Override
            public void onBody(String body) throws JSONException {
                final JSONArray json = new JSONArray(body);
                new Handler(Looper.getMainLooper()).post(() -> listener.onResponse(json));
            }

            @Override
            public void onError(ANError error) {
                new Handler(Looper.getMainLooper()).post(() -> listener.onError(error));
            }
        });
    }

    private interface BodyHandler {
        void onBody(String body) throws JSONException;

        void onError(ANError error);
    }

    private void send(final BodyHandler handler) {
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.onError(new ANError(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                try (ResponseBody responseBody = response.body()) {
                    body = responseBody == null ? "" : responseBody.string();
                } catch (IOException e) {
                    handler.onError(new ANError(e));
                    return;
                }
                if (!response.isSuccessful()) {
                    handler.onError(new ANError("HTTP " + response.code(), body));
                    return;
                }
                try {
                    handler.onBody(body);
                } catch (JSONException e) {
                    handler.onError(new ANError(e));
                }
            }
        });
    }
}
