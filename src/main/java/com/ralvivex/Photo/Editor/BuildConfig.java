package com.ralvivex.Photo.Editor;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
