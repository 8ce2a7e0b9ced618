/*
 * Fills annotated view fields of an activity by reflection: get wraps the activity, and inject
 * scans each class's declared fields and assigns the view found under the annotation's id. Views
 * are looked up at the moment inject runs, so a field whose view is not yet in the content is left
 * null.
 */
package com.orange.geobell.util;

import android.app.Activity;

import java.lang.reflect.Field;

/**
 * Sets the {@link InjectView} fields of an activity to the views of its content. Call after
 * setContentView.
 */
public class Injector {

	private final Activity mActivity;

	private Injector(Activity activity) {
		mActivity = activity;
	}

	public static Injector get(Activity activity) {
		return new Injector(activity);
	}

	/**
	 * Walks from the activity's class up to (not including) android.app.Activity, so private
	 * fields of every subclass are set.
	 */
	public void inject() {
		for (Class<?> clazz = mActivity.getClass(); clazz != null && clazz != Activity.class; clazz = clazz
				.getSuperclass()) {
			for (Field field : clazz.getDeclaredFields()) {
				InjectView annotation = field.getAnnotation(InjectView.class);
				if (annotation == null) {
					continue;
				}
				try {
					// Needed because annotated fields are usually private and would otherwise make
					// set throw.
					field.setAccessible(true);
					field.set(mActivity, mActivity.findViewById(annotation.value()));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
