package com.teltalio.sheep.wolf.maze;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
