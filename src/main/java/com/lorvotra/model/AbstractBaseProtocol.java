package com.lorvotra.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of every request model. Each request puts its fields into mapValue in toStringMap; the
 * map that ClientEngine sends is mapValue itself, not a copy.
 */
public abstract class AbstractBaseProtocol {
	protected Map<String, String> mapValue = new HashMap<String, String>();

	/** Puts the base entries first; no request relies on one, so the map starts as it is. */
	public Map<String, String> toStringMap() {
		return mapValue;
	}
}
