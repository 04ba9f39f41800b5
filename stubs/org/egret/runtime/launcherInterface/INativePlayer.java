// Stand-in for the Egret Native engine's player interface: only what the app uses.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {
    interface INativeInterface {
        void callback(String message);
    }
}
