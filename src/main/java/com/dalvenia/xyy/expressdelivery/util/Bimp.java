package com.dalvenia.xyy.expressdelivery.util;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared state of the picture picking flow: the bitmaps picked so far, the count taken, and
 * whether the album may still be opened.
 */
public class Bimp {
    public static int max = 0;
    public static boolean act_bool = true;
    public static List<Bitmap> bmp = new ArrayList<Bitmap>();
}
