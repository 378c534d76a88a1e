/*
 * Registers empty shadow classes for TabHost and TabSpec in place of Robolectric's defaults.
 * Because they declare no methods, the framework's own code runs for both.
 */
package com.pelbetro.contactrecovery;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost and its TabSpec run Android's own code instead of Robolectric's legacy shadows,
 * which neither select the first tab added nor tell the tab change listener of it
 * (robolectric.properties names both).
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
