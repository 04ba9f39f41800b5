/*
 * Makes sure a current local copy of the game resources exists before opening MainActivity. If the
 * local version file is missing, it first copies the bundled "game" asset folder to external
 * storage. Next it fetches a remote version string and compares it with that file; when they
 * differ, it downloads a zip and unpacks it. The HTTP, download and unzip work all report through
 * HotHandler, and handleMsg chooses the next step and updates the progress views. mState tells
 * handleMsg whether a finished unzip should lead to a version check or to the game.
 */
package com.game.ms.qk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.game.ms.qk.update.CopyUtils;
import com.game.ms.qk.update.DownloadTask;
import com.game.ms.qk.update.HotHandler;
import com.game.ms.qk.update.HttpClient;
import com.game.ms.qk.update.ZipUtils;

import java.io.File;

public class HotUpdateActivity extends Activity implements HotHandler.HandleListener {
    private ProgressBar progressBar;
    private TextView tvProgress;

    /**
     * onCreate replaces this default with the parent of the app's external DCIM directory.
     */
    private String preloadPath = "/sdcard/egretGame/";
    /**
     * The checkVersionUrl and zipUrl intent extras override these two defaults when present.
     */
    private String checkVersionUrl = "http://203.0.113.10/version.txt";
    private String zipUrl = "http://203.0.113.10/game.zip";
    private String versionFileName = "version.txt";
    private String gameZip = "game.zip";
    private String gameDir = "game";
    /**
     * This URL is never fetched here. It only sets the local folder layout, and it is passed on to
     * MainActivity.
     */
    private String gameUrl = "http://game/index.html";

    private HotHandler mHandler;

    private CopyUtils mCopy;

    static int State_None = 0;
    static int State_Copy = 1;
    static int State_Check = 2;
    static int State_Download = 3;

    /**
     * When UNZIP_SUCCESS arrives, State_Copy leads to another version check and any other state
     * starts the game.
     */
    private int mState = State_None;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_activity);
        tvProgress = findViewById(R.id.tv_progress);
        progressBar = findViewById(R.id.bar_progress);

        // Background callbacks post to this handler instead of touching views directly, so every
        // step and UI update goes through handleMsg.
        mHandler = new HotHandler();
        mHandler.setListener(this);

        mCopy = CopyUtils.getInstance(this);
        progressBar.setProgress(0);
        mCopy.setFileCopyCallback(new CopyUtils.FileCopyCallback() {
            @Override
            public void onSuccess(String msg) {
                // After a successful copy, the version check follows directly; a copy failure
                // leads to no further step.
                checkForUpdate();
            }

            @Override
            public void onProgress(int progress) {
                tvProgress.setText("正在复制初始资源" + progress + "%");
                progressBar.setProgress(progress);
            }

            @Override
            public void onFailed(String msg) {

            }
        });

        Intent intent = getIntent();
        if (intent.getStringExtra("checkVersionUrl") != null) {
            checkVersionUrl = intent.getStringExtra("checkVersionUrl");
        }
        if (intent.getStringExtra("zipUrl") != null) {
            zipUrl = intent.getStringExtra("zipUrl");
        }

        mState = State_None;
        tvProgress.setText("检测更新...");
        String file = getExternalFilesDir(Environment.DIRECTORY_DCIM).getPath();
        // Keeps everything up to and including the last slash; for example "/a/b/files/DCIM"
        // becomes "/a/b/files/".
        preloadPath = file.substring(0, file.lastIndexOf("/") + 1);
        copyAssetFile(gameDir);
    }

    private static String getFileDirByUrl(String urlString) {
        return urlString.substring(0, 1 + urlString.lastIndexOf('/')).replaceFirst("://", "/").replace(":", "#0A");
    }

    private void copyAssetFile(String fileName) {
        String dir = preloadPath + getFileDirByUrl(gameUrl);
        File versionFile = new File(dir + versionFileName);
        // An existing version file means the resources were copied before, so the copy is skipped.
        if (versionFile.exists()) {
            checkForUpdate();
        } else {
            mState = State_Copy;
            File dirFile = new File(dir);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            tvProgress.setText("复制初始资源 0%");
            progressBar.setProgress(0);
            // Copies the named asset folder into dir; progress and completion arrive through the
            // callback set in onCreate.
            mCopy.copyAssetsToSD(fileName, dir);
        }
    }

    private void checkForUpdate() {
        HttpClient.asyncGet(checkVersionUrl, new HttpClient.HttpListener() {
            @Override
            public void onCompleted(String content) {
                // The response goes through mHandler instead of being handled here, so checkUpdate
                // and its view changes run inside handleMsg.
                mHandler.sendCheckUpdateMsg(content);
            }
        });
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case HotHandler.CHECK_UPDATE:
                // 版本检测结果
                String content = (String) msg.obj;
                // The version text is trimmed, so a trailing newline does not affect the
                // comparison.
                checkUpdate(content.trim());
                break;
            case HotHandler.DOWNLOAD_PROGRESS:
                tvProgress.setText("下载中 " +  msg.obj + "%");
                // For both progress messages, obj holds an Integer percentage.
                progressBar.setProgress((Integer) msg.obj);
                break;
            case HotHandler.DOWNLOAD_SUCCESS:
                // 下载完成 进行解压缩
                String filePath = (String) msg.obj;
                unZip(filePath);
                break;
            case HotHandler.UNZIP_PROGRESS:
                // 进度条显示更新
                tvProgress.setText("解压中 " +  msg.obj + "%");
                progressBar.setProgress((Integer) msg.obj);
                break;
            case HotHandler.UNZIP_SUCCESS:
                if (mState == State_Copy) {
                    checkForUpdate();
                } else {
                    startGame();
                }
                break;
        }
    }

    private void checkUpdate(String remoteVersion) {
        String dir = preloadPath + getFileDirByUrl(gameUrl);

        // With no remote version text, the game starts with whatever resources are already on
        // disk.
        if (remoteVersion != null && !TextUtils.isEmpty(remoteVersion)) {
            String localVersion = CopyUtils.getInstance(this).readTxtFile(dir + versionFileName);
            // The local text is trimmed as well, so "1.2" and "1.2\n" count as the same version
            // and the game starts without downloading.
            if (remoteVersion.equals(localVersion.trim())) {
                startGame();
            } else {
                File dirFile = new File(dir);
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
                // The zip is saved in the same folder as the version file, as game.zip.
                downloadRes(zipUrl, dir);
            }
        } else {
            startGame();
        }
    }

    /**
     * 下载资源文件
     * @param url
     */
    private void downloadRes(String url, String targetDir) {
        tvProgress.setText("下载中 0%");
        progressBar.setProgress(0);
        String filePath = targetDir + gameZip;
        // Setting the state here makes the UNZIP_SUCCESS that follows the download start the game
        // instead of checking again.
        mState = State_Download;
        DownloadTask task = new DownloadTask(url, filePath)
                .setListener(new DownloadTask.DownloadTaskListener() {
                    @Override
                    public void onSuccess(String filePath) {
                        mHandler.sendDownloadMsg(true, filePath);
                    }

                    @Override
                    public void onProgress(int progress) {
                        System.out.println("下载进度：" + progress);
                        mHandler.sendDownloadProgress(progress);
                    }

                    @Override
                    public void onFailed() {
                        mHandler.sendDownloadMsg(false, "");
                    }
                });
        // The download runs on its own thread; its listener only posts to mHandler.
        new Thread(task).start();
    }

    private void unZip(String filePath) {
        tvProgress.setText("解压中 ...");
        progressBar.setProgress(0);
        ZipUtils.asyncUnzip(filePath, new ZipUtils.UnZipListener() {
            @Override
            public void onCompleted(boolean result) {
                // The result, success or failure, is passed to the handler unchanged.
                mHandler.sendUnzipMsg(result);
            }

            @Override
            public void onUnzipProgress(int progress) {
                mHandler.sendUnzipProgress(progress);
            }
        });
    }

    private void startGame() {
        // The switch to MainActivity happens 300 ms later, on the looper of the thread that called
        // startGame.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent mainIntent = new Intent(HotUpdateActivity.this, MainActivity.class);
                // MainActivity receives the local base folder and the game URL, from which it can
                // locate the unpacked files.
                mainIntent.putExtra("preloadPath", preloadPath);
                mainIntent.putExtra("gameUrl", gameUrl);
                HotUpdateActivity.this.startActivity(mainIntent);
                // finish() keeps back navigation from returning to this screen, and the two
                // animations fade between the activities.
                HotUpdateActivity.this.finish();
                HotUpdateActivity.this.overridePendingTransition(R.anim.anim_fade_in,
                        R.anim.anim_fade_out);
            }
        }, 300);
    }
}
