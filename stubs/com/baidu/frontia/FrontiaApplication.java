/*
 * Stand-in for the Baidu push SDK's application base class (Frontia), which cannot be had here.
 * It adds nothing to android.app.Application: the app's BoxApplication extends it and runs as is.
 */
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
