package com.talnedor.joi;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
