/*
 * Static language hook; setLanguage's body is empty, so calls have no effect.
 */
package com.galrabex.visitingcard.utils;

import android.content.Context;

public class Tools {

	public static void setLanguage(Context cxt) {
	}

}
