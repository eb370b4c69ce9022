package com.hm.mtube;

import com.google.myanmartools.TransliterateU2Z;
import com.google.myanmartools.TransliterateZ2U;

/**
 * Converts Burmese text between Unicode and Zawgyi, handing on to myanmar-tools.
 */
public class FontConverter {
	private static final TransliterateU2Z UNI2ZG = new TransliterateU2Z("Unicode to Zawgyi");
	private static final TransliterateZ2U ZG2UNI = new TransliterateZ2U("Zawgyi to Unicode");

	public static String uni2zg(String text) {
		return UNI2ZG.convert(text);
	}

	public static String zg2uni(String text) {
		return ZG2UNI.convert(text);
	}
}
