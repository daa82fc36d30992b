package cn.zenbedex.android.loader;

/** Told whether Collector loaded the native library. */
public interface CollectCallback {
    void onSuccess();

    void onFailure(Throwable error);
}
