package cn.zenbedex.android.core.error;

/** The collection gave no inputs for the config. */
public class ConfigException extends Exception {
    public ConfigException(String message) {
        super(message);
    }
}
