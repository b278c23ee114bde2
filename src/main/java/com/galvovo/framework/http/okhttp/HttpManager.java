package com.galvovo.framework.http.okhttp;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.image.QualityInfo;
import com.galvovo.framework.http.interfaces.HttpResultInterface;
import com.galvovo.imageloader.interfaces.LoaderImageEvent;
import com.galvovo.imageloader.ui.KDLCImageView;
import com.galvovo.mcc.util.ServiceConfig;
import com.galvovo.mcc.util.SharePreferenceUtil;
import com.galvovo.utils.StringUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's http client. At start it loads the config (a map from each call's key to its URL, plus
 * page URLs) and stores every entry with SharePreferenceUtil under its key; post() sends a request
 * bean as a form to the URL stored under the call's key. Every answer is
 * {"code": int, "message": string, "data": any}; code 0 is a success. Callbacks run on the main
 * thread. The session cookie is kept in memory for the life of the process.
 */
public class HttpManager {
    public static final String NET_ERROR = "网络出错,请稍候再试";
    /** transport failure, answer that is not the envelope */
    public static final int CODE_NET = -1, CODE_BAD_ANSWER = -2;

    private static final int CONFIG_LOADING = 0, CONFIG_LOADED = 1, CONFIG_FAILED = 2;

    private Context context;
    private OkHttpClient client;
    private Handler handler = new Handler(Looper.getMainLooper());
    private int configState = CONFIG_FAILED;
    /** calls made while the config is on its way */
    private List<Runnable> waiting = new ArrayList<>();

    public HttpManager(Context context) {
        this.context = context.getApplicationContext();
        client = new OkHttpClient.Builder().cookieJar(new MemoryCookieJar()).build();
    }

    /**
     * The config address: the system property config.url, else the online one.
     */
    public static String configUrl() {
        return System.getProperty("config.url", ServiceConfig.SERVICE_URL_CONFIG_ONLINE);
    }

    /**
     * Loads the config in the background; calls made meanwhile wait for it.
     */
    public synchronized void loadConfig() {
        if (configState == CONFIG_LOADING) {
            return;
        }
        configState = CONFIG_LOADING;
        client.newCall(new Request.Builder().url(configUrl()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                configDone(CONFIG_FAILED);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                boolean ok = false;
                try {
                    JsonObject answer = JsonParser.parseString(response.body().string()).getAsJsonObject();
                    if (answer.get("code").getAsInt() == 0) {
                        SharePreferenceUtil sp = SharePreferenceUtil.getInstance(context);
                        for (Map.Entry<String, JsonElement> entry : answer.getAsJsonObject("data").entrySet()) {
                            sp.setData(entry.getKey(), text(entry.getValue()));
                        }
                        ok = true;
                    }
                } catch (RuntimeException e) {
                    // not a config answer
                } finally {
                    response.close();
                }
                configDone(ok ? CONFIG_LOADED : CONFIG_FAILED);
            }
        });
    }

    private void configDone(int state) {
        List<Runnable> calls;
        synchronized (this) {
            configState = state;
            calls = waiting;
            waiting = new ArrayList<>();
        }
        // with no config the calls find no URL and fail as network errors
        for (Runnable call : calls) {
            call.run();
        }
    }

    /**
     * Posts the bean's non-null fields as a form to the URL stored under key.
     *
     * @param tag the caller (an activity, a fragment or null), used as the request's tag
     */
    public void post(final Object tag, final String key, final Object bean, final HttpResultInterface callback) {
        synchronized (this) {
            if (configState != CONFIG_LOADED) {
                waiting.add(new Runnable() {
                    @Override
                    public void run() {
                        send(tag, key, bean, callback);
                    }
                });
                if (configState == CONFIG_FAILED) {
                    loadConfig();
                }
                return;
            }
        }
        send(tag, key, bean, callback);
    }

    private void send(final Object tag, String key, Object bean, final HttpResultInterface callback) {
        String url = SharePreferenceUtil.getInstance(context).getData(key);
        if (HttpUrl.parse(url) == null) {
            deliver(tag, callback, null, new HttpError(CODE_NET, NET_ERROR, ""));
            return;
        }
        Request request = new Request.Builder().url(url).tag(tag).post(form(bean)).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(tag, callback, null, new HttpError(CODE_NET, NET_ERROR, ""));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = "";
                try {
                    body = response.body().string();
                    JsonObject answer = JsonParser.parseString(body).getAsJsonObject();
                    int code = answer.get("code").getAsInt();
                    String data = text(answer.get("data"));
                    if (code == 0) {
                        deliver(tag, callback, data, null);
                    } else {
                        deliver(tag, callback, null, new HttpError(code, text(answer.get("message")), data));
                    }
                } catch (RuntimeException e) {
                    deliver(tag, callback, null, new HttpError(CODE_BAD_ANSWER, NET_ERROR, body));
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliver(final Object tag, final HttpResultInterface callback, final String data, final HttpError error) {
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // an answer whose screen is gone (a destroyed activity, a removed fragment) is dropped
                if (tag instanceof Activity && ((Activity) tag).isDestroyed() || tag instanceof Fragment && !((Fragment) tag).isAdded()) {
                    return;
                }
                if (error == null) {
                    callback.onSuccess(data);
                } else {
                    callback.onFailed(error);
                }
            }
        });
    }

    /**
     * JSON text of a value; a JSON string as the plain string, null or missing as "".
     */
    private static String text(JsonElement value) {
        if (value == null || value.isJsonNull()) {
            return "";
        }
        if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()) {
            return value.getAsString();
        }
        return value.toString();
    }

    /**
     * The bean's non-null fields (its class and superclasses, no static or synthetic ones) as
     * form parameters named after the fields.
     */
    private static FormBody form(Object bean) {
        FormBody.Builder form = new FormBody.Builder();
        for (Class<?> cls = bean == null ? null : bean.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(bean);
                    if (value != null) {
                        form.add(field.getName(), String.valueOf(value));
                    }
                } catch (IllegalAccessException e) {
                    // not readable: left out
                }
            }
        }
        return form.build();
    }

    /**
     * Loads the image at url into the view with Glide, at its own size, and reports that size.
     */
    public void onLoadImageWithCallBack(String url, KDLCImageView view, final LoaderImageEvent event) {
        if (StringUtil.isBlank(url)) {
            if (event != null) {
                event.loadError();
            }
            return;
        }
        Glide.with(view.getContext()).load(url).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .into(new GlideDrawableImageViewTarget(view) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                        super.onResourceReady(resource, animation);
                        final int width = resource.getIntrinsicWidth();
                        final int height = resource.getIntrinsicHeight();
                        if (event != null) {
                            event.loadComplete(new ImageInfo() {
                                @Override
                                public int getWidth() {
                                    return width;
                                }

                                @Override
                                public int getHeight() {
                                    return height;
                                }

                                @Override
                                public QualityInfo getQualityInfo() {
                                    return null;
                                }
                            });
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        if (event != null) {
                            event.loadError();
                        }
                    }
                });
    }

    /**
     * Cookies kept in memory for the life of the process, replaced by name, domain and path.
     */
    private static class MemoryCookieJar implements CookieJar {
        private final Map<String, Cookie> cookies = new HashMap<>();

        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
            for (Cookie cookie : list) {
                cookies.put(cookie.name() + "|" + cookie.domain() + "|" + cookie.path(), cookie);
            }
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> result = new ArrayList<>();
            for (Cookie cookie : cookies.values()) {
                if (cookie.matches(url)) {
                    result.add(cookie);
                }
            }
            return result;
        }
    }
}
