/*
 * As Application.ActivityLifecycleCallbacks, it acts on one event only: each time any activity
 * starts, the shared SessionTracker records the time. Every other callback does nothing.
 */
package cn.zenbedex.android.core.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** Tracks a session each time one of the app's activities starts. */
public final class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityStarted(Activity activity) {
        // The Activity itself is the Context handed on to SessionTracker.track, and from there to
        // ConfigStore.save.
        SessionTracker.getInstance().track(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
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

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
