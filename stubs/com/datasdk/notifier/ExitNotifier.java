// Stand-in for the channel SDK com.datasdk (sign-in and billing services): only what the game calls.
package com.datasdk.notifier;

public interface ExitNotifier {
    void onSDKExit();
    void onNoExiterProvide();
}
