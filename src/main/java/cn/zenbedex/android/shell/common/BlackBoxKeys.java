/*
 * Keeps one process-wide list of numbered codes, each with a message, recorded while the SDK
 * starts and fetches a device ID. report, mark, reportMessage and reportError all add to it
 * through record, which locks the list. drain copies and empties it in one locked step, so a code
 * recorded at the same moment lands in this drain or the next, never in both or neither. toJson
 * and describe turn a Throwable into text that can be recorded as a message.
 */
package cn.zenbedex.android.shell.common;

import cn.zenbedex.android.core.model.BlackBoxResult;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The codes recorded on the way to a device ID, until CodeReporter hands them to the app. */
public final class BlackBoxKeys {
    /**
     * Shared by every recording thread and guarded by locking on the list itself; it only grows
     * until drain empties it.
     */
    private static final List<BlackBoxResult> recorded = new ArrayList<>();

    public enum Key {
        INIT_START(101), TRACE(102), NOT_STARTED(103), INIT_TIMEOUT(104), INIT_TIMEOUT_LONG(105),
        LOCAL_ID_DISABLED(106), STATE_OK(201), STATE_PENDING(202), CONFIG_RESET(203),
        CONFIG_DENIED(204), CONFIG_RETRY(205), CONFIG_UNKNOWN(206), MAIN_CHECK_FAILED(301),
        ALT_CHECK_FAILED(302);

        public final int code;

        Key(int code) {
            this.code = code;
        }
    }

    public enum ErrorCode {
        INIT_ERROR(501), COLLECT_ERROR(502);

        public final int code;

        ErrorCode(int code) {
            this.code = code;
        }
    }

    /** The message for a missing server URL. */
    public enum Main {
        KEY;

        public String getValue() {
            return "server url is missing: set a domain or an enterprise url";
        }
    }

    /** The message for a missing partner code. */
    public enum Alt {
        KEY;

        public String getValue() {
            return "partner code is missing: set it in TDOption or the manifest meta-data";
        }
    }

    public static void report(Key key, String detail) {
        record(key.code, detail);
    }

    /**
     * The key's enum name is the message, so mark(INIT_START) records (101, "INIT_START").
     */
    public static void mark(Key key) {
        record(key.code, key.name());
    }

    public static void reportMessage(ErrorCode code, String message) {
        record(code.code, message);
    }

    public static void reportError(ErrorCode code, JSONObject error) {
        // String.valueOf turns a null error into the text "null" rather than throwing.
        record(code.code, String.valueOf(error));
    }

    private static void record(int code, String message) {
        synchronized (recorded) {
            recorded.add(new BlackBoxResult(code, message));
        }
    }

    /** The codes recorded so far, which are then forgotten. */
    static List<BlackBoxResult> drain() {
        synchronized (recorded) {
            List<BlackBoxResult> codes = new ArrayList<>(recorded);
            recorded.clear();
            return codes;
        }
    }

    /**
     * A JSONException from put is swallowed, so the caller gets whatever keys were written before
     * it; "at" holds only the top frame and is left out when the trace is empty.
     */
    public static JSONObject toJson(Throwable error) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", error.getClass().getName());
            json.put("message", error.getMessage());
            StackTraceElement[] trace = error.getStackTrace();
            if (trace.length > 0) {
                json.put("at", trace[0].toString());
            }
        } catch (Exception ignored) {
        }
        return json;
    }

    /**
     * For example, an IOException with message "timeout" gives "IOException: timeout"; a null
     * message appears as "null".
     */
    public static StringBuilder describe(Throwable error) {
        return new StringBuilder(error.getClass().getSimpleName()).append(": ").append(error.getMessage());
    }
}
