// Stand-in for the banner-ad SDK's AdSize (size in dp).
package com.what.the;

public class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);

	public final int width, height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
