/*
 * Process-wide holder of the publishing store: getInstance creates the instance lazily under the
 * class lock, and the store stays null until setStore is called.
 */
package com.tb.touchybooksstandalone.stores.manager;

/**
 * Holds the store the app is published in.
 */
public class StoreManager {

	public enum Store {
		GOOGLE_PLAY, SAMSUNG, NOOK
	}

	private static StoreManager instance;

	private Store store;

	public static synchronized StoreManager getInstance() {
		if (instance == null) {
			instance = new StoreManager();
		}
		return instance;
	}

	public Store getStore() {
		return store;
	}

	public void setStore(Store store) {
		this.store = store;
	}
}
