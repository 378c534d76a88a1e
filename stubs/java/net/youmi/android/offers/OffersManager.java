// Stand-in for the ad SDK's offers wall (no ads are served here): each call only leaves a log line.
package net.youmi.android.offers;

import android.content.Context;
import android.util.Log;

public class OffersManager {
	private static final OffersManager INSTANCE = new OffersManager();

	public static OffersManager getInstance(Context context) {
		return INSTANCE;
	}

	public void onAppLaunch() {
		Log.i("YoumiStandIn", "OffersManager.onAppLaunch");
	}

	public void onAppExit() {
		Log.i("YoumiStandIn", "OffersManager.onAppExit");
	}
}
