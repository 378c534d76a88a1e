// Stand-in for the ad SDK's banner: an empty view of the banner's size; no ad is served here.
package net.youmi.android.banner;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View {
	private final AdSize size;

	public AdView(Context context, AdSize size) {
		super(context);
		this.size = size;
		Log.i("YoumiStandIn", "AdView " + size.width + "x" + size.height);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(size.width, widthMeasureSpec), resolveSize(size.height, heightMeasureSpec));
	}

	public void setAdListener(AdViewLinstener listener) {
		Log.i("YoumiStandIn", "AdView.setAdListener");
	}
}
