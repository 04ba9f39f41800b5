/*
 * Carries update-progress events onto the main thread. Each send helper builds a Message with one
 * of the constants in what, and a string, a boxed int or nothing in obj. It posts the message to a
 * Handler bound to the main looper, whose callback passes each delivered message to the single
 * registered listener.
 */
package com.game.ms.qk.update;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class HotHandler {
    /**
     * Message codes placed in what; the listener tells events apart only by these values.
     */
    public static final int CHECK_UPDATE = 1;
    public static final int DOWNLOAD_SUCCESS = 2;
    public static final int DOWNLOAD_FAILED = 3;
    public static final int DOWNLOAD_PROGRESS = 4;
    public static final int UNZIP_SUCCESS = 5;
    public static final int UNZIP_FAILED = 6;
    public static final int UNZIP_PROGRESS = 7;

    private HandleListener mListener;
    private Handler handler;

    public interface HandleListener {
        void handleMsg(Message msg);
    }

    public HotHandler() {
        // Bound to the main looper, so handleMsg runs on the main thread whichever thread sent the
        // message.
        this.handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                HotHandler.this.handleMessage(msg);
                // Returning false lets the Handler go on to its own handleMessage, which on a
                // plain Handler does nothing.
                return false;
            }
        });
    }

    public void setListener(HandleListener listener) {
        this.mListener = listener;
    }

    /**
     * setListener must be called before any message is delivered; with no listener set, this call
     * throws NullPointerException on the main thread.
     */
    private void handleMessage(Message msg) {
        mListener.handleMsg(msg);
    }

    public void sendMessage(Message msg) {
        handler.sendMessage(msg);
    }

    public void sendCheckUpdateMsg(String data) {
        Message msg = new Message();
        msg.what = CHECK_UPDATE;
        msg.obj = data;
        sendMessage(msg);
    }

    public void sendDownloadProgress(int value) {
        Message msg = new Message();
        msg.what = DOWNLOAD_PROGRESS;
        // The int is boxed to an Integer, so a listener casts obj back to read the percentage.
        msg.obj = value;
        sendMessage(msg);
    }

    public void sendDownloadMsg(boolean success, String path) {
        Message msg = new Message();
        if (success) {
            msg.what = DOWNLOAD_SUCCESS;
        } else {
            msg.what = DOWNLOAD_FAILED;
        }
        msg.obj = path;
        sendMessage(msg);
    }

    public void sendUnzipProgress(int value) {
        Message msg = new Message();
        msg.what = UNZIP_PROGRESS;
        msg.obj = value;
        sendMessage(msg);
    }

    public void sendUnzipMsg(boolean success) {
        Message msg = new Message();
        if (success) {
            msg.what = UNZIP_SUCCESS;
        } else {
            msg.what = UNZIP_FAILED;
        }
        // No obj is attached, so only what distinguishes success from failure.
        sendMessage(msg);
    }

}
