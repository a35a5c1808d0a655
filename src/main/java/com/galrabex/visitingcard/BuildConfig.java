package com.galrabex.visitingcard;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
