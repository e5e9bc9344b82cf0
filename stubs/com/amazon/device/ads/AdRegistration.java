// Stand-in for a third-party ad SDK's registration class: only reports a version.
package com.amazon.device.ads;

public class AdRegistration {

	public static String getVersion() {
		// Always this fixed string, not the SDK's version name.
		return "stand-in";
	}
}
