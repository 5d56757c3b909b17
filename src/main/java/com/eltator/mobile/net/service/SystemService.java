/*
 * Lazily created singleton subclass of BaseService with no members beyond its instance accessor.
 */
package com.eltator.mobile.net.service;

public class SystemService extends BaseService{
	/**
	 * 单例
	 */
	private static SystemService mInstance;

	private SystemService() {

	}

	public static SystemService getInstance() {
		if (mInstance == null) {
			mInstance = new SystemService();
		}
		return mInstance;
	}



}
