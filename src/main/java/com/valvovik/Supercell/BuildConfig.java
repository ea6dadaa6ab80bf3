package com.valvovik.Supercell;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
