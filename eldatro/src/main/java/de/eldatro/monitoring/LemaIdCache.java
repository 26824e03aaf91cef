/*
 * Reports through JMX how many texts the IdTextCache holds for one IdTextEnum key.
 */
package de.eldatro.monitoring;

import com.google.inject.Inject;

import de.eldatro.bo.idtext.IdTextCache;
import de.eldatro.bo.idtext.IdTextEnum;

public class LemaIdCache implements LemaIdCacheMBean {
	private final IdTextCache cache;
	private IdTextEnum key;

	@Inject
	public LemaIdCache(IdTextCache cache) {
		this.cache = cache;
	}

	/**
	 * Must be called before the bean is read; with a null key, getKey throws.
	 */
	public void setKey(IdTextEnum key) {
		this.key = key;
	}

	@Override
	public String getKey() {
		return key.name();
	}

	@Override
	public int getSize() {
		return cache.size(key);
	}
}
