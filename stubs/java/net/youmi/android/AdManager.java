// Stand-in for the ad SDK (no ads are served here): each call only leaves a log line.
package net.youmi.android;

import android.content.Context;
import android.util.Log;

public class AdManager {
	private static final AdManager INSTANCE = new AdManager();

	public static AdManager getInstance(Context context) {
		return INSTANCE;
	}

	public void init(String appId, String appSecret, boolean testMode) {
		Log.i("YoumiStandIn", "AdManager.init " + appId);
	}
}
