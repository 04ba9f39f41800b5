/*
 * Uses DataSdkApplication's app-wide setup unchanged and adds no code of its own.
 */
package com.game.ms.qk;

import com.datasdk.DataSdkApplication;

public class GameApplication extends DataSdkApplication {
}
