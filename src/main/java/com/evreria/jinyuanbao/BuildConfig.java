package com.evreria.jinyuanbao;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
