package com.soltebex.util;

import java.util.HashMap;

/**
 * One beacon adapter from the cached configuration: its priority, adapter name, entry name and
 * parameters.
 */
public class BeaconEntry {
	/**
	 * Lower values sort first with PriorityComparator.
	 */
	private int priority;
	private String adapterName;
	private String name;
	private HashMap<String, String> params;

	public BeaconEntry(int priority, String adapterName, String name, HashMap<String, String> params) {
		this.priority = priority;
		this.adapterName = adapterName;
		this.name = name;
		this.params = params;
	}

	public int getPriority() {
		return priority;
	}

	public String getAdapterName() {
		return adapterName;
	}

	/**
	 * The map passed in is stored and returned as is, so a caller's changes show in the entry.
	 */
	public HashMap<String, String> getParams() {
		return params;
	}
}
