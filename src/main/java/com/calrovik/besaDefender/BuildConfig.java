package com.calrovik.besaDefender;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
