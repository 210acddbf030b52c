package com.evnovo.oilpaper.free;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
