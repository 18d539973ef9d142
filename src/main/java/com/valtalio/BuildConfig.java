package com.valtalio;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
