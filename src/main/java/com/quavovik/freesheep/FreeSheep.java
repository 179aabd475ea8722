/*
 * Application subclass that holds process-wide state: a static reference to itself, a shared
 * Volley request queue, the app action object, the signed-in user bean, and a list of activities
 * that callers add to and remove from. onCreate sets the static instance first, then starts
 * logging, builds the action object, configures the global image loader and creates the request
 * queue. The static getters therefore return null until the platform has created the application.
 * The current user id and token are read from the stored user bean and come back null while no
 * bean has been set.
 */
package com.quavovik.freesheep;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.orhanobut.logger.Logger;
import com.quavovik.freesheep.bean.UserInfoBean;
import com.quavovik.freesheep.core.AppAction;
import com.quavovik.freesheep.core.impl.AppActionImpl;
import com.quavovik.freesheep.model.entity.User;

import java.util.ArrayList;
import java.util.List;

public class FreeSheep extends Application {
    public boolean isDebug = true;
    public User me;
    /**
     * app 版本code
     */
    public int versionCode;
    /**
     * app 版本名称
     */
    public String versionName;

    /**
     * Starts as an empty list and is only replaced through setActivityList, which substitutes an
     * empty list for null.
     */
    private List<Activity> mActivityList = new ArrayList<>();

    private AppAction appAction;
    private static FreeSheep instance;
    /**
     * Static, so it keeps its value for the life of the process; it starts true and changes only
     * through setFirst.
     */
    private static boolean isFirst = true;
    private static ImageLoaderConfiguration config;
    public static RequestQueue mQueue;
    private DisplayImageOptions imageLoaderOptions;

    private UserInfoBean mUserBean;

    @Override
    public void onCreate() {
        // Set before anything else so getInstance returns this object to any code reached during
        // the rest of startup.
        instance = this;
        super.onCreate();

        Logger.init();
        this.appAction = new AppActionImpl(this);
        initImageLoader();
        mQueue = Volley.newRequestQueue(this);
    }

    public List<Activity> getActivityList() {
        return mActivityList;
    }

    public void setActivity(Activity activity) {
        this.mActivityList.add(activity);
    }

    /**
     * Positions at or past the list size are ignored, for example position 3 on a two-item list
     * does nothing.
     */
    public void removePosition(int position) {
        if (position < this.mActivityList.size()) {
            this.mActivityList.remove(position);
        }
    }

    public void setActivityList(List<Activity> activityList) {
        if (null == activityList) {
            activityList = new ArrayList<>();
        }
        this.mActivityList = activityList;
    }

    public static FreeSheep getInstance() {
        return instance;
    }

    public static RequestQueue getHttpQueue() {
        return mQueue;
    }

    public AppAction getAppAction() {
        return appAction;
    }

    public static boolean isFirst() {
        return isFirst;
    }

    public static void setFirst(boolean first) {
        isFirst = first;
    }

    /**
     * Null until setUserBean has stored a bean; getToken below follows the same rule.
     */
    public String getCurrentUserId() {
        String uId = null;
        if (null != mUserBean) {
            uId = mUserBean.getId();
        }
        return uId;
    }

    public String getToken() {
        String token = null;
        if (null != mUserBean) {
            token = mUserBean.getToken();
        }
        return token;
    }

    public UserInfoBean getUserBean() {
        return mUserBean;
    }

    public void setUserBean(UserInfoBean userBean) {
        mUserBean = userBean;
    }

    /**
     * The display options are built first because the loader configuration embeds them as its
     * defaults. ImageLoader.getInstance().init then applies the configuration to the shared loader
     * singleton. Images are decoded as RGB_565, cached both in memory and on disk, and scaled down
     * by an integer sample factor.
     */
    private void initImageLoader() {
        imageLoaderOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(false).cacheInMemory(true)
                .cacheOnDisk(true).displayer(new SimpleBitmapDisplayer()).bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
        // Three loader threads run below normal priority and take the newest task first. The disk
        // cache is capped at 50 MB (50 * 1024 * 1024 = 52,428,800 bytes) and 100 files with MD5
        // names. Downloads use a 5 s connect timeout and a 30 s read timeout.
        config = new ImageLoaderConfiguration.Builder(this).threadPriority(Thread.NORM_PRIORITY - 2) // 设置线程的优先级
                .threadPoolSize(3)// 线程池内加载的数量
                .denyCacheImageMultipleSizesInMemory()
                .tasksProcessingOrder(QueueProcessingType.LIFO).memoryCache(new WeakMemoryCache())
                .memoryCacheSizePercentage(60)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(100)
                .imageDownloader(new BaseImageDownloader(this, 5 * 1000, 30 * 1000))
                .defaultDisplayImageOptions(imageLoaderOptions)
                .build();
        ImageLoader.getInstance().init(config);
    }
}
