package cn.zenbedex.android.shell;

/** Where the app hands in its callback for the black-box codes. */
public final class FMAgent {
    public static FMGetBlackBoxCodeCallback mFMGetBlackBoxCodeCallback;

    public interface FMGetBlackBoxCodeCallback {
        void onResult(int code, String message);
    }
}
