// Stand-in for the ad SDK's banner sizes.
package net.youmi.android.banner;

public class AdSize {
	public static final AdSize SIZE_300x250 = new AdSize(300, 250);
	final int width;
	final int height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
