/*
 * Makes hosted activities under Robolectric behave as they do on Android. getParent falls back to
 * the framework's own parent field, and finish reports to that parent through getParent, so a
 * child inside a group can close the group. showDialog passes the args bundle on, and it works
 * through the shadow's own dialog cache and last-shown id so Robolectric's dialog queries still
 * see what it showed. The nested Group registers the same behaviour for ActivityGroup.
 */
package com.orange.geobell;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.os.Bundle;

import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Three Activity methods that Robolectric's shadow does otherwise than Android. */
@Implements(Activity.class)
public class ShadowActivityAsAndroid extends ShadowActivity {

	/** Robolectric answers only setParent's value; Android gives the ActivityGroup that hosts it. */
	@Implementation
	@Override
	protected Activity getParent() {
		// The shadow's value is used when it was set. Only when it is null is Activity's own
		// mParent read, which is where a hosting group stores itself.
		Activity parent = super.getParent();
		return parent != null ? parent : ReflectionHelpers.getField(realActivity, "mParent");
	}

	/** Android hands the finish of a hosted activity to its group, which by default finishes too. */
	@Implementation
	@Override
	protected void finish() {
		// The child finishes first and the parent is told afterwards. A top-level activity has a
		// null parent, so for it only super.finish runs.
		super.finish();
		if (getParent() != null) {
			getParent().finishFromChild(realActivity);
		}
	}

	/** Robolectric calls onCreateDialog(id) and drops the args; Android hands them on. */
	@Implementation
	@Override
	protected boolean showDialog(int id, Bundle args) {
		// Dialogs are cached per id in the shadow's map. A second showDialog with the same id
		// reuses the dialog, so onCreateDialog runs once per id while onPrepareDialog runs on
		// every call.
		Map<Integer, Dialog> dialogs = ReflectionHelpers.getField(this, "dialogForId");
		Dialog dialog = dialogs.get(id);
		if (dialog == null) {
			dialog = ReflectionHelpers.callInstanceMethod(Activity.class, realActivity, "onCreateDialog",
					ClassParameter.from(int.class, id), ClassParameter.from(Bundle.class, args));
			// A null from onCreateDialog caches nothing and returns false, so a later call with
			// that id tries to create the dialog again.
			if (dialog == null) {
				return false;
			}
			dialogs.put(id, dialog);
		}
		ReflectionHelpers.callInstanceMethod(Activity.class, realActivity, "onPrepareDialog",
				ClassParameter.from(int.class, id), ClassParameter.from(Dialog.class, dialog),
				ClassParameter.from(Bundle.class, args));
		// Recording the id lets Robolectric's last-shown-dialog queries answer for dialogs shown
		// through this path.
		ReflectionHelpers.setField(this, "lastShownDialogId", id);
		dialog.show();
		return true;
	}

	/** The same for an ActivityGroup (the tab shell), whose getCurrentActivity then runs as on Android. */
	@Implements(ActivityGroup.class)
	public static class Group extends ShadowActivityAsAndroid {
	}
}
