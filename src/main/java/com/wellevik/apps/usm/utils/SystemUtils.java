/*
 * Reports the system configuration's orientation constant, not an activity's own.
 */
package com.wellevik.apps.usm.utils;

import android.content.res.Resources;

public class SystemUtils {
    public static int getScreenOrientation() {
        return Resources.getSystem().getConfiguration().orientation;
    }
}
