/* Stand-in for the channel SDK's application class (outside code). */
package com.bzsuper.sdk;

import android.app.Application;

public class BzApplication extends Application {
}
