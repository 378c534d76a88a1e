// Stand-in for the ad SDK's recommended apps (no ads are served here): the list is empty and each
// call leaves a log line.
package net.youmi.android.diy;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DiyManager {
	public static void initAdObjects(Context context) {
		Log.i("YoumiStandIn", "DiyManager.initAdObjects");
	}

	public static void showRecommendWall(Context context) {
		Log.i("YoumiStandIn", "DiyManager.showRecommendWall");
	}

	public static List<AdObject> getAdList(Context context) {
		Log.i("YoumiStandIn", "DiyManager.getAdList");
		return new ArrayList<AdObject>();
	}
}
