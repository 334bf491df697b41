package com.cynodor;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
