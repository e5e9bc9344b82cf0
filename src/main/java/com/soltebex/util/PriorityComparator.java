package com.soltebex.util;

import java.util.Comparator;

/**
 * Orders beacon entries by ascending priority value, so priority 1 comes first.
 */
public class PriorityComparator implements Comparator<BeaconEntry> {

	@Override
	public int compare(BeaconEntry first, BeaconEntry second) {
		// Explicit comparison, not subtraction, which overflows for far-apart priorities.
		return first.getPriority() < second.getPriority() ? -1 : (first.getPriority() == second.getPriority() ? 0 : 1);
	}
}
