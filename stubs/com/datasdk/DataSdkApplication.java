// Stand-in for the channel SDK com.datasdk (sign-in and billing services): only what the game calls.
package com.datasdk;

import android.app.Application;

public class DataSdkApplication extends Application {
}
