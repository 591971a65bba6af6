package com.tormevel.com;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
