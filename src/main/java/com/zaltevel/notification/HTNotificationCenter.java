/*
 * Process-wide publish-subscribe hub keyed by notification name. Observers register under a name,
 * and each post delivers the name and a payload to those observers in registration order.
 * HTGameProxy posts activity lifecycle events through it.
 */
package com.zaltevel.notification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Delivers each posted notification to the observers added under its name.
 */
public class HTNotificationCenter {
	public static abstract class HTObserver {
		public abstract void onNotification(String name, Object obj);
	}

	private static HTNotificationCenter mInstance;
	private final Map<String, List<HTObserver>> mObservers = new HashMap<String, List<HTObserver>>();

	public static synchronized HTNotificationCenter getInstance() {
		if (mInstance == null) {
			mInstance = new HTNotificationCenter();
		}
		return mInstance;
	}

	/**
	 * Registering the same observer twice under one name adds it twice, so it hears each post
	 * twice.
	 */
	public synchronized void addObserver(String name, HTObserver observer) {
		List<HTObserver> observers = mObservers.get(name);
		if (observers == null) {
			observers = new ArrayList<HTObserver>();
			mObservers.put(name, observers);
		}
		observers.add(observer);
	}

	public void postNotification(String name, Object obj) {
		List<HTObserver> observers;
		synchronized (this) {
			observers = mObservers.get(name);
			if (observers == null) {
				return;
			}
			// The list is copied under the lock and observers are called outside it, so an
			// observer may add observers during delivery. Observers added that way only hear the
			// next post.
			observers = new ArrayList<HTObserver>(observers);
		}
		for (HTObserver observer : observers) {
			observer.onNotification(name, obj);
		}
	}
}
