package com.zenronix.gx.utils;

import android.content.Context;

/** Resource ids looked up by type ("layout", "id") and name, for the embeddable screens. */
public class MResource {

	public static int getIdByName(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
