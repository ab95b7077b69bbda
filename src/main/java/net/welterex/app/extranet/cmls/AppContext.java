/*
 * Application subclass run once per process before any activity: it keeps the application context
 * in a static field, then initialises the request queue and the image loader for later use.
 */
package net.welterex.app.extranet.cmls;

import android.app.Application;
import android.content.Context;

import cn.talretia.lib.module.net.volley.RequestManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Application: 初始化请求队列与图片加载
 */
public class AppContext extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        RequestManager.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getContext() {
        return context;
    }
}
