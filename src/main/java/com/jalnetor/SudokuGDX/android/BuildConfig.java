package com.jalnetor.SudokuGDX.android;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
