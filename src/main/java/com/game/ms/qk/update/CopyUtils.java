/*
 * Copies files from the APK's assets to a filesystem path on a background thread and reports the
 * outcome on the main thread. Each copy* call starts a new Thread, which walks the assets, writes
 * the files and posts SUCCESS, PROGRESS or FAILED messages to a main-looper Handler. That Handler
 * calls the FileCopyCallback set with setFileCopyCallback, and messages that arrive with no
 * callback set are dropped. The outcome passes from the recursive copy to the thread through the
 * shared isSuccess and errorStr fields, and the file counters are shared instance state, so only
 * one copy should run at a time.
 */
package com.game.ms.qk.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 文件拷贝类
 */
public class CopyUtils {
    /**
     * Message.what codes. PROGRESS carries an Integer percent, SUCCESS carries the destination
     * path or nothing, and FAILED carries the exception message.
     */
    private static final int SUCCESS = 0x0001;
    private static final int FAILED = 0x0000;
    private static final int PROGRESS = 0x0002;
    /**
     * Lazily created singleton that keeps the Context from the first getInstance call; contexts
     * passed in later are ignored.
     */
    private static CopyUtils instance = null;
    /**
     * fileCount is the expected number of files for a directory copy and copyCount the number
     * written so far. Together they give the percent, and both are reset after each directory
     * copy.
     */
    private long fileCount = 0;
    private long copyCount = 0;
    private String errorStr;
    /**
     * Result of the last copy step, checked after each recursive call so a directory copy stops at
     * the first failure.
     */
    private volatile boolean isSuccess = false;
    private FileCopyCallback callback;
    private Context context;
    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever worker posted them.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (callback != null) {
                if (msg.what == SUCCESS) {
                    callback.onSuccess((String) msg.obj);
                }
                if (msg.what == PROGRESS) {
                    callback.onProgress((int) msg.obj);
                }
                if (msg.what == FAILED) {
                    callback.onFailed((String) msg.obj);
                }
            }
        }
    };

    private CopyUtils(Context context) {
        this.context = context;
    }

    public static CopyUtils getInstance(Context context) {
        if (instance == null) {
            instance = new CopyUtils(context);
        }
        return instance;
    }

    public CopyUtils setFileCopyCallback(FileCopyCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Runs on the caller's thread and joins lines with no separator, so "a\nb" reads as "ab". A
     * missing file gives the empty string, and a read error returns whatever was read before it.
     */
    public String readTxtFile(String path) {
        String txtString = "";
        File file = new File(path);
        if (file.exists()) {
            try {
                FileInputStream is = new FileInputStream(file);
                if (is != null) {
                    InputStreamReader inputreader = new InputStreamReader(is);
                    BufferedReader buffreader = new BufferedReader(inputreader);
                    String line = "";
                    while (true) {
                        line = buffreader.readLine();
                        if (line == null) {
                            break;
                        } else {
                            txtString += line;
                        }
                    }
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return txtString;
    }


    //拷贝单个文件
    public void copyAssetsFileToSD(final String assetsFileName, final String desFileName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                copyAssetsFileToDst(context, assetsFileName, desFileName);
                if (isSuccess) {
                    // Single-file success carries the destination path, unlike the directory
                    // copies, which send no payload.
                    handler.obtainMessage(SUCCESS, desFileName).sendToTarget();
                } else {
                    handler.obtainMessage(FAILED, errorStr).sendToTarget();
                }
            }
        }).start();
    }

    //拷贝文件或目录
    public void copyAssetsToSD(final String srcPath, final String sdPath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                //获取文件总数
                fileCount = getAssetsFileCount(srcPath);
                // Clamped to 1 so the percent division in copyAssetsToDst never divides by zero
                // when the count finds no files.
                if (fileCount < 1) {
                    fileCount = 1;
                }
                //复制
                copyAssetsToDst(context, srcPath, sdPath);
                if (isSuccess) {
                    handler.obtainMessage(SUCCESS).sendToTarget();
                } else {
                    handler.obtainMessage(FAILED, errorStr).sendToTarget();
                }
                // Reset so the next copy on this singleton starts counting from zero.
                fileCount = 0;
                copyCount = 0;
            }
        }).start();
    }

    //拷贝全部
    public void copyAssetsToSD(final String sdPath) {
        // Same flow as the two-argument form, with the assets root as the source.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //获取文件总数
                fileCount = getAssetsFileCount("");
                if (fileCount < 1) {
                    fileCount = 1;
                }
                //复制
                copyAssetsToDst(context, "", sdPath);
                if (isSuccess) {
                    handler.obtainMessage(SUCCESS).sendToTarget();
                } else {
                    handler.obtainMessage(FAILED, errorStr).sendToTarget();
                }
                fileCount = 0;
                copyCount = 0;
            }
        }).start();
    }

    /**
     * AssetManager.list returns a directory's entries and none for a plain file, and that is how a
     * path is classified here. Directories are created on disk and walked recursively, with child
     * paths built without a leading separator at the root. A file is streamed in 2048-byte chunks,
     * then copyCount rises and a percent is posted; for example, the 3rd of 8 files gives 100*3/8
     * = 37.
     */
    private void copyAssetsToDst(Context context, String srcPath, String dstPath) {
        try {
            String fileNames[] = context.getAssets().list(srcPath);
            if (fileNames.length > 0) {//如果是目录
                File file = new File(dstPath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                for (String fileName : fileNames) {
                    if (!srcPath.equals("")) { // assets 文件夹下的目录
                        copyAssetsToDst(context, srcPath + File.separator + fileName, dstPath + File.separator + fileName);
                    } else { // assets 文件夹
                        copyAssetsToDst(context, fileName, dstPath + File.separator + fileName);
                    }
                    // isSuccess becomes true only at the end of a call that did not throw, so a
                    // failing child stops the loop and the failure propagates upward.
                    if (!isSuccess) {
                        return;
                    }
                }
            } else {// 如果是文件
                File outfile = new File(dstPath);
                InputStream is = context.getAssets().open(srcPath);
                FileOutputStream fos = new FileOutputStream(outfile);
                byte[] buffer = new byte[2048];
                int byteCount = 0;
                while ((byteCount = is.read(buffer)) != -1) {//循环从输入流读取 buffer字节
                    fos.write(buffer, 0, byteCount);//将读取的输入流写入到输出流
                }
                fos.flush();//刷新缓冲区
                is.close();
                fos.close();

                copyCount++;
                int progress = (int) (100 * copyCount / fileCount);
                handler.obtainMessage(PROGRESS, progress).sendToTarget();
            }
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
            errorStr = e.getMessage();
            isSuccess = false;
        }
    }

    /**
     * Streams one asset to dstPath and posts a percent after every chunk, using
     * InputStream.available as the total size. With a size of 10000, progress is 20 after the
     * first 2048 bytes and 40 after 4096.
     */
    private void copyAssetsFileToDst(Context context, String srcPath, String dstPath) {
        try {
            InputStream is = context.getAssets().open(srcPath);
            FileOutputStream fos = new FileOutputStream(dstPath);
            long size = is.available();
            long current = 0;
            byte[] buffer = new byte[2048];
            int byteCount = 0;
            while ((byteCount = is.read(buffer)) != -1) {//循环从输入流读取 buffer字节
                fos.write(buffer, 0, byteCount);//将读取的输入流写入到输出流
                current += byteCount;
                int progress = (int) (100 * current / size);
                handler.obtainMessage(PROGRESS, progress).sendToTarget();
            }
            is.close();
            fos.flush();//刷新缓冲区
            fos.close();
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
            errorStr = e.getMessage();
            isSuccess = false;
        }
    }

    /**
     * Counts files under an asset path from the shape of each name, without opening anything. A
     * name whose last dot comes after its last slash, or that has a dot but no slash, counts as
     * one file; a name with no dot, or whose dot comes before the last slash, is treated as a
     * directory and recursed into. For example, "web/index.html" counts 1, while "web/res" and
     * "game" are listed recursively. A top-level ".x", with its dot at index 0, matches no rule
     * and adds nothing, and a listing error leaves that branch at 0.
     */
    public long getAssetsFileCount(String srcPath) {
        long count = 0;
        try {
            String fileNames[] = context.getAssets().list(srcPath);
            if (fileNames.length > 0) {
                for (String currentFileName : fileNames) {
                    //跳过空的文件名
                    if(currentFileName.isEmpty()) {
                        continue;
                    }
                    if(!srcPath.isEmpty()) {
                        currentFileName = srcPath +  "/" + currentFileName;
                    }

                    int slashIndex = currentFileName.lastIndexOf("/");
                    int dotIndex = currentFileName.lastIndexOf(".");

                    //没有找到分隔符和小数点的情况，按目录统计
                    if (slashIndex == -1 && dotIndex == -1) {
                        count += getAssetsFileCount(currentFileName);
                    } else if (slashIndex > 0 && dotIndex > slashIndex) {//分隔符靠左，小数点在分隔符右侧，可以确定为文件，
                        count++;
                    } else if(slashIndex == -1 && dotIndex > 0) {//没有分隔符而且有小数点，可以确定为文件
                        count++;
                    } else if(slashIndex > 0 && dotIndex < slashIndex) {//分隔符在小数点左侧，一般是目录
                        count += getAssetsFileCount(currentFileName);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Called on the main thread. onSuccess gets the destination path for single-file copies and
     * null for directory copies.
     */
    public interface FileCopyCallback {
        void onSuccess(String content);

        void onProgress(int progress);

        void onFailed(String error);
    }
}
