package cn.zenbedex.android.entry;

/** A stored value and when it was stored. */
public final class TimedEntry {
    private final String value;
    private final long time;

    public TimedEntry(String value, long time) {
        this.value = value;
        this.time = time;
    }

    public String getValue() {
        return value;
    }

    public long getTime() {
        return time;
    }
}
