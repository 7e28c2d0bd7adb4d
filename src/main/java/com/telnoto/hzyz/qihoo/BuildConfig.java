package com.telnoto.hzyz.qihoo;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean(null);
}
