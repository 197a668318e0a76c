/*
 * Keeps an application Context in a static field and a list of live activities filled by lifecycle
 * callbacks. Code without a Context can reach one, and every open screen can be closed at once.
 */
package com.sl.carrier.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {
    private static Context context;
    //打开中的界面, 退出登录时全部关闭
    private static final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // getContext returns null until this line runs, so anything that calls it before onCreate
        // gets null.
        context = getApplicationContext();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public static Context getContext() {
        return context;
    }

    public static void finishAllActivities() {
        // Iterates a copy so that removals from onActivityDestroyed cannot disturb the loop.
        // finish() only requests closing, so activities leave the list later.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }
}
