// Stand-in for the channel SDK com.datasdk (sign-in and billing services): only what the game calls.
package com.datasdk;

public class Extend {
    private static final Extend instance = new Extend();
    /** The channel this build is made for. */
    private static final int CHANNEL_TYPE = 1;

    public static Extend getInstance() {
        return instance;
    }

    public int getChannelType() {
        return CHANNEL_TYPE;
    }
}
