/*
 * A public static field the caller writes directly; it stays null until set.
 */
package com.ixrenix.jiyansdk.utils;

import android.content.Context;

/**
 * The application context the caller sets before the first request.
 */
public class ApplicationContext {

    public static Context context = null;

}
