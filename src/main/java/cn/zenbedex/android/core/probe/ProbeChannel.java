package cn.zenbedex.android.core.probe;

import android.content.Context;

/** Takes values that the device-ID flow reports into the collected data. */
public interface ProbeChannel {
    void setValue(String value);

    void report(Context context, int type, String name, String value);
}
