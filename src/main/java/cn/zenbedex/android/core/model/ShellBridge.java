package cn.zenbedex.android.core.model;

import android.content.Context;

/** Names the section of the stored config that ConfigReader reads next. */
public final class ShellBridge {
    private static volatile String section = "";

    public static void prepare(Context context, String name) {
        section = name == null ? "" : name;
    }

    /** The stored key of a name in the section. */
    public static String resolveKey(String name) {
        return section + name;
    }
}
