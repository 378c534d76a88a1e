// Stand-in for the ad SDK's banner: an empty view of the banner's size; no ad is served here.
package net.youmi.android.banner;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, AdSize size) {
		super(context);
		setMinimumWidth(size.width);
		setMinimumHeight(size.height);
		Log.i("YoumiStandIn", "AdView " + size.width + "x" + size.height);
	}

	public void setAdListener(AdViewLinstener listener) {
		Log.i("YoumiStandIn", "AdView.setAdListener");
	}
}
