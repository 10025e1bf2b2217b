/*
 * Holds one bitmap with its alpha and x, y drawing position.
 */
package com.zallator.wallpaper.noel;

import android.graphics.Bitmap;

public class ElementNoel {
	Bitmap bitmap = null;
	int alpha = 0;
	int x = 0;
	int y = 0;
}
