// Stand-in for a third-party analytics SDK's agent: only reports a version.
package com.flurry.android;

public class FlurryAgent {

	public static String getReleaseVersion() {
		// Always this fixed string, not the SDK's release version.
		return "stand-in";
	}
}
