/*
 * Observable whose onChange marks it changed before notifying, since notifyObservers does nothing
 * unless setChanged was called first.
 */
package com.orange.geobell.adapter;

import java.util.Observable;

class ChangeObservable extends Observable {
	public void onChange() {
		super.setChanged();
		super.notifyObservers();
	}
}
