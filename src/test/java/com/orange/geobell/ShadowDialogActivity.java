package com.orange.geobell;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** Robolectric's showDialog(id, bundle) calls onCreateDialog(id) without the bundle; Android passes it on. */
@Implements(Activity.class)
public class ShadowDialogActivity extends ShadowActivity {
	@Implementation
	@Override
	protected boolean showDialog(int id, Bundle bundle) {
		Map<Integer, Dialog> dialogs = ReflectionHelpers.getField(this, "dialogForId");
		Dialog dialog = dialogs.get(id);
		if (dialog == null) {
			dialog = ReflectionHelpers.callInstanceMethod(realActivity, "onCreateDialog", from(int.class, id),
					from(Bundle.class, bundle));
			if (dialog == null) {
				return false;
			}
			dialogs.put(id, dialog);
		}
		ReflectionHelpers.callInstanceMethod(realActivity, "onPrepareDialog", from(int.class, id),
				from(Dialog.class, dialog), from(Bundle.class, bundle));
		ReflectionHelpers.setField(this, "lastShownDialogId", id);
		dialog.show();
		return true;
	}
}
