// Stand-in for the ad SDK's recommended app entry; no ads are served here, so none is made.
package net.youmi.android.diy;

public class AdObject {
}
