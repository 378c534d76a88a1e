/*
 * Wraps the real tab switch in slide animations: the outgoing view is animated before super
 * changes the tab, and the incoming view after. Both animations are skipped unless
 * setOpenAnimation(true) has been called.
 */
package com.pelbetro.contactrecovery.annimation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TabHost;

import com.pelbetro.contactrecovery.R;

/**
 * TabHost that slides the old tab out and the new one in when the tab changes: leftwards to a
 * higher tab, rightwards to a lower one.
 */
public class TahostAnnimation extends TabHost {
	private boolean m_OpenAnimation = false;

	public TahostAnnimation(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOpenAnimation(boolean open) {
		m_OpenAnimation = open;
	}

	public int getTabCount() {
		return getTabWidget().getTabCount();
	}

	@Override
	public void setCurrentTab(int index) {
		int current = getCurrentTab();
		// current is negative before any tab is shown, and a call with the same index has nothing
		// to slide, so both cases fall back to a plain switch.
		if (!m_OpenAnimation || index == current || current < 0) {
			super.setCurrentTab(index);
			return;
		}
		// Going from tab 0 to tab 2 gives forward true, so the old view slides out to the left and
		// the new one slides in from the left. Going from 2 to 0 uses the right-hand animations
		// instead.
		boolean forward = index > current;
		View oldView = getCurrentView();
		if (oldView != null) {
			oldView.startAnimation(AnimationUtils.loadAnimation(getContext(),
					forward ? R.anim.slide_left_out : R.anim.slide_right_out));
		}
		super.setCurrentTab(index);
		View newView = getCurrentView();
		if (newView != null) {
			newView.startAnimation(AnimationUtils.loadAnimation(getContext(),
					forward ? R.anim.slide_left_in : R.anim.slide_right_in));
		}
	}
}
