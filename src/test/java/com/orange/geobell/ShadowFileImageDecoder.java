/*
 * Routes the file-descriptor image decode through the stream decoder on SDK 34 and up, so images
 * set from a file load in tests.
 */
package com.orange.geobell;

import android.graphics.ImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

/**
 * Robolectric's decoder reads streams but not the SDK 35 file-descriptor form, which
 * ImageView.setImageURI(file uri) takes: read the file through a stream instead.
 */
@Implements(value = ImageDecoder.class, isInAndroidSdk = false, minSdk = 34)
public class ShadowFileImageDecoder extends ShadowImageDecoder {
	@Implementation(minSdk = 34)
	protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation,
			ImageDecoder.Source src) {
		// The length argument is ignored. The stream is read to its end through an 8192-byte
		// buffer handed to the stream overload of nCreate.
		return nCreate(new FileInputStream(fd), new byte[8192], preferAnimation, src);
	}
}
