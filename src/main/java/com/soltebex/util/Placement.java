package com.soltebex.util;

/**
 * Debug record of one ad placement, listed by the placements overlay.
 */
public class Placement {
	private String placementId;
	private String status;

	public Placement(String placementId, String status) {
		this.placementId = placementId;
		this.status = status;
	}

	/** One line per placement; the overlay joins the lines as they are. */
	@Override
	public String toString() {
		// Ends in a newline, so joining the lines needs no separator.
		return placementId + " : " + status + "\n";
	}
}
