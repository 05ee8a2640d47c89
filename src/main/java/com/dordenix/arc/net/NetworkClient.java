package com.dordenix.arc.net;

import android.content.Context;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.dordenix.arc.bean.Result;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * The SDK's HTTP and image client: one Volley queue for the Arc server requests and the Universal
 * Image Loader for game icons, banners and screenshots. Both are bound to the application context.
 */
public final class NetworkClient {
    private static NetworkClient instance;

    private final Context appContext;
    private final RequestQueue requestQueue;

    /**
     * Result of an Arc server request: code 0 goes to onSuccess, any other code to onFailure, and
     * transport or parse errors to onError ("cancel request" when the loading dialog is cancelled).
     */
    public interface Callback<T> {
        void onSuccess(Result<T> result);

        void onFailure(Result<T> result);

        void onError(VolleyError error);
    }

    private NetworkClient(Context appContext) {
        this.appContext = appContext;
        requestQueue = Volley.newRequestQueue(appContext);
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (imageLoader.isInited()) {
            imageLoader.destroy();
        }
        imageLoader.init(ImageLoaderConfiguration.createDefault(appContext));
    }

    /**
     * One client per application; a new application (as after a process restart) gets a new one.
     */
    public static synchronized NetworkClient getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext) {
            if (instance != null) {
                instance.requestQueue.stop();
            }
            instance = new NetworkClient(appContext);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }

    /**
     * Loads the image at url into imageView; listener may be null.
     */
    public void displayImage(String url, ImageView imageView, ImageLoadingListener listener) {
        getImageLoader().displayImage(url, imageView, listener);
    }
}
