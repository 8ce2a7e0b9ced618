/*
 * Limits an edit field by the GBK byte length of its text instead of its character count, and cuts
 * inserted text to fit. When GBK is unsupported or encoding fails, it falls back to the platform
 * LengthFilter with half the byte limit as the character limit.
 */
package com.orange.geobell.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class CustomByteLengthFilter implements InputFilter {
	private int mMaxByteSize;

	public CustomByteLengthFilter(int maxByteSize) {
		mMaxByteSize = maxByteSize;
	}

	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		// Byte sizes are measured over the whole current text and the whole source string.
		boolean isSupported = Charset.isSupported("GBK");
		if (isSupported) {
			try {
				// calculate old text byte size.
				String oldtString = dest.toString();
				String addString = source.toString();
				int oldBytelength = oldtString.getBytes("GBK").length;
				int addBytelength = addString.getBytes("GBK").length;
				int keepByteSize = mMaxByteSize - oldBytelength;
				// With a limit of 20 and 14 bytes present, 6 remain: a 10-byte insertion keeps its
				// first 6 / 2 = 3 characters from start, null keeps an insertion that fits, and ""
				// rejects it when nothing remains.
				if (keepByteSize <= 0) {
					return "";
				} else if (keepByteSize >= addBytelength) {
					return null; // keep original
				} else {
					// get keep byte part.
					return source.subSequence(start, keepByteSize / 2 + start);
				}

			} catch (UnsupportedEncodingException e) {
				LengthFilter lFilter = new LengthFilter(mMaxByteSize / 2);
				return lFilter
						.filter(source, start, end, dest, dstart, dend);
			}
		} else {
			LengthFilter lFilter = new LengthFilter(mMaxByteSize / 2);
			return lFilter.filter(source, start, end, dest, dstart, dend);
		}

	}

}
