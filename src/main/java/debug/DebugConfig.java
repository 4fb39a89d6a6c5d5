package debug;

/**
 * The app's debug switch: when on, the page engine, the renderers and the providers log what they
 * do. Release builds keep it off. The names are the ones the callers read, all for the same switch.
 */
public final class DebugConfig {

    public static final boolean enabled = false;

    public static final boolean isDebug = enabled;

    public static final boolean DEBUG = enabled;

    public static final boolean BUILD_DEBUG = enabled;

    private DebugConfig() {
    }
}
