package at.quadelia.spritmonitor;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
