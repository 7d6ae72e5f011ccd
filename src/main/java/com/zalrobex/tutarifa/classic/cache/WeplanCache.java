/*
 * Holds one QNCache built with default QNCacheBuilder settings; getInstance creates it on first
 * call and returns the same object afterwards, and getCache exposes it for storing and reading
 * entries.
 */
package com.zalrobex.tutarifa.classic.cache;

import com.fewlaps.quitnowcache.QNCache;
import com.fewlaps.quitnowcache.QNCacheBuilder;

public class WeplanCache {
	private static WeplanCache singleton;
	private QNCache cache;

	public WeplanCache() {
		QNCacheBuilder builder = new QNCacheBuilder();
		this.cache = builder.createQNCache();
	}

	public static WeplanCache getInstance() {
		if(singleton == null) {
			singleton = new WeplanCache();
		}
		return singleton;
	}

	public QNCache getCache() {
		return this.cache;
	}
}
