package com.pelbetro.contactrecovery;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
