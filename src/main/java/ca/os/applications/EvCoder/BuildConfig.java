package ca.os.applications.EvCoder;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
