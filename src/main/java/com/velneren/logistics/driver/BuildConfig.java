package com.velneren.logistics.driver;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
