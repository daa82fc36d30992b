package cn.zenbedex.android.shell.common;

/** The native library's entry point: one operation code and its argument. */
public final class HelperJNI {
    public static native Object o0o0Oo0(int op, Object arg);
}
