package cn.zenbedex.android.core.state;

/**
 * Where the config stands: -1 nothing yet, 0 nothing to send, 1 inputs waiting for the config,
 * 2 a refresh; reset marks the config as just updated.
 */
public final class ProbeHandle {
    private static final ProbeHandle INSTANCE = new ProbeHandle();
    private volatile int code = -1;
    private volatile boolean updated;
    private volatile byte[] inputs;

    public static ProbeHandle getInstance() {
        return INSTANCE;
    }

    public void reportCode(int code) {
        this.code = code;
    }

    public boolean matches(int first, int second) {
        return code == first || code == second;
    }

    public boolean isReady() {
        return code == 0;
    }

    public void reset() {
        code = 0;
        updated = true;
    }

    public boolean isUpdated() {
        return updated;
    }

    public void setInputs(byte[] inputs) {
        this.inputs = inputs;
    }

    public byte[] getInputs() {
        return inputs;
    }
}
