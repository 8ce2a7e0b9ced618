/*
 * A process-wide singleton registry groups Observers by string key, each key backed by its own
 * ChangeObservable, created when the key is first added; onChange(key) notifies only that key's
 * observers, and remove or onChange on an unknown key does nothing.
 */
package com.orange.geobell.adapter;

import java.util.HashMap;
import java.util.Map;
import java.util.Observer;

public class ObservableManager {

	private static ObservableManager mObservableManager = new ObservableManager();

	Map<String, ChangeObservable> map = new HashMap<String, ChangeObservable>();

	private ObservableManager() {
	}

	/**
	 * Adding the same observer twice under one key registers it once, because Observable ignores
	 * duplicates.
	 */
	public void add(Observer o, String key) {
		ChangeObservable observable = map.get(key);
		if (observable == null) {
			observable = new ChangeObservable();
			map.put(key, observable);
		}
		observable.addObserver(o);
	}

	public void remove(Observer o, String key) {
		ChangeObservable observable = map.get(key);
		if (observable != null)
			observable.deleteObserver(o);
	}

	public void onChange(String key) {
		ChangeObservable observable = map.get(key);
		if (observable != null)
			observable.onChange();
	}

	public static ObservableManager getInstance() {
		return mObservableManager;
	}

}
