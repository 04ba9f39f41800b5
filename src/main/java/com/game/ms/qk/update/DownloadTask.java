/*
 * Downloads a URL to a local file when run, reporting percent progress and then success or failure
 * to a DownloadTaskListener on the thread that runs it. setListener swaps in the caller's listener
 * before run; otherwise a no-op default receives the calls.
 */
package com.game.ms.qk.update;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask implements Runnable{
    private String downloadUrl;
    private String filePath;
    /**
     * No-op default, so start can call the listener without null checks when setListener was never
     * used.
     */
    private DownloadTaskListener taskListener = new DownloadTaskListener(){
        @Override
        public void onSuccess(String path) {

        }

        @Override
        public void onFailed() {

        }

        @Override
        public void onProgress(int progress) {

        }
    };
    public DownloadTask(String downloadUrl, String filePath){
        this.downloadUrl = downloadUrl;
        this.filePath = filePath;
    }

    public DownloadTask setListener(DownloadTaskListener listener){
        taskListener = listener;
        return this;
    }
    @Override
    public void run() {
        start();
    }
    private void start(){
        InputStream is = null;
        FileOutputStream fos = null;
        HttpURLConnection connection = null;
        File file = new File(filePath);
        boolean succeeded = false;

        try {
            URL url = new URL(downloadUrl);
            connection = (HttpURLConnection) url.openConnection();
            // getContentLength is -1 when the server sends no length, and progress then stays 0.
            // With 8192 bytes, the first 4096-byte read reports 50.
            long totalSize = connection.getContentLength();
            int responseCode = connection.getResponseCode();
            // Any status other than 200 throws nothing here; succeeded stays false and onFailed is
            // reported after cleanup.
            if (responseCode == 200) {//返回200 访问成功
                is = connection.getInputStream();//获取输入流
                fos = new FileOutputStream(file);//获取文件输出流
                byte[] byteArray = new byte[4096];
                long cursor = 0;
                int readLen = -1;
                //循环读 写 获取进度
                while ((readLen = is.read(byteArray)) != -1) {
                    cursor += readLen;
                    int progress = totalSize > 0 ? (int) (100 * cursor / totalSize) : 0;
                    // Progress is reported before each chunk is written to the file.
                    taskListener.onProgress(progress);
                    fos.write(byteArray, 0, readLen);
                }
                succeeded = true;
                taskListener.onSuccess(filePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Streams and the connection are closed before onFailed is reported. If closing
            // throws, the method returns early and onFailed is not sent.
            try {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }

            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            if (!succeeded) {
                taskListener.onFailed();
            }
        }
    }
    public interface DownloadTaskListener {
        void onSuccess(String file);
        void onFailed();
        void onProgress(int progress);
    }
}
