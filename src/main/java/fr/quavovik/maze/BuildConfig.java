package fr.quavovik.maze;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
