package cn.zenbedex.android.location.gps;

import android.content.Context;
import android.location.LocationManager;

final class RequestUpdatesTask implements Runnable {

    private LocationManager manager;
    private Context context;

    RequestUpdatesTask(LocationManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public final void run() {
        LocationHelper.requestUpdates(manager, context);
    }
}
