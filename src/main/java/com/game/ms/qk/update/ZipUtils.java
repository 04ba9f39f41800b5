/*
 * Extracts a zip archive into the directory that holds it and reports percentage progress and a
 * final success flag through UnZipListener. asyncUnzip runs unzip on a new thread, so callbacks
 * arrive on that thread rather than the caller's. unzip first totals the entries' uncompressed
 * sizes with getZipSize. It then streams each entry to disk and divides the running byte count by
 * that total to get progress.
 */
package com.game.ms.qk.update;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class ZipUtils {
    public interface UnZipListener {
        void onUnzipProgress(int value);

        void onCompleted(boolean success);
    }

    public static void asyncUnzip(final String filePath, final UnZipListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                unzip(filePath, listener);
            }
        }).start();
    }

    /**
     * Extracts next to the archive and reports success once the stream is read through. An entry
     * that fails to extract is skipped, and the unzip then ends in failure and keeps the archive.
     */
    public static void unzip(final String filePath, final UnZipListener listener) {
        // Running byte total across all entries, not per entry, so one percentage covers the whole
        // archive.
        long count = 0;
        int BUFFER = 4096;
        File file = new File(filePath);
        if (!file.exists()) {
            if (listener != null) {
                listener.onCompleted(false);
            }
            return;
        }
        // 获取文件大小
        long filesize = getZipSize(filePath);

        // 要输出的文件路径
        String outPath = file.getParent() + "/";

        ZipEntry entry = null;
        String entryName = "";
        boolean entryFailed = false;
        try {
            FileInputStream fileInputStream = new FileInputStream(file.getAbsolutePath());
            ZipInputStream zipInputStream = new ZipInputStream(
                    new BufferedInputStream(fileInputStream));
            // The trailing separator stops a sibling folder that shares the prefix, such as
            // /data/up2 against /data/up, from passing the startsWith check below.
            String canonicalOutPath = new File(outPath).getCanonicalPath() + File.separator;
            while (true) {
                entry = zipInputStream.getNextEntry();
                if (entry == null) {
                    break;
                }
                try {
                    byte dataByte[] = new byte[BUFFER];
                    entryName = entry.getName();
                    File outputFile = new File(outPath + entryName);
                    // 跳过解压目录之外的条目
                    if (!outputFile.getCanonicalPath().startsWith(canonicalOutPath)) {
                        continue;
                    }
                    // Names ending in / are directory entries; they carry no data, so they are
                    // only created.
                    if (entryName.endsWith("/")) {
                        outputFile.mkdirs();
                        continue;
                    }
                    // Parents are created here too because an archive need not list a directory
                    // entry before the files inside it.
                    File parentFile = new File(outputFile.getParent());
                    if (!parentFile.exists()) {
                        parentFile.mkdirs();
                    }

                    FileOutputStream fileoutputstream = new FileOutputStream(
                            outputFile);
                    BufferedOutputStream bos = new BufferedOutputStream(
                            fileoutputstream, BUFFER);
                    int readLen = 0;
                    while ((readLen = zipInputStream
                            .read(dataByte, 0, BUFFER)) != -1) {
                        count += readLen;
                        if (listener != null) {
                            // Example: with getZipSize returning 8192 and 2048 bytes written so
                            // far, this reports 25.
                            listener.onUnzipProgress((int) ((count * 100) / filesize));
                        }
                        bos.write(dataByte, 0, readLen);
                    }
                    bos.flush();
                    bos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    entryFailed = true;
                }
            }
            zipInputStream.close();
            if (entryFailed) {
                throw new IOException("An entry failed to extract: " + filePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onCompleted(false);
            }
            return;
        }
        // Reached only when the stream was read through with no failed entry; the result of delete
        // is not checked.
        file.delete();
        if (listener != null) {
            listener.onCompleted(true);
        }
    }

    /**
     * 计算压缩文件大小
     *
     * @param zip zip文件路径
     * @return zip文件中包含文件大小
     */
    static long getZipSize(String zip) {
        // Sums getSize, each entry's uncompressed length, from the archive's central directory; if
        // opening or reading throws, 1 is returned so the later division has a nonzero divisor.
        long size = 0;
        try {
            ZipFile localZipFile = new ZipFile(zip);
            for (Enumeration<? extends ZipEntry> entries = localZipFile.entries(); entries
                    .hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                size += entry.getSize();
            }
            localZipFile.close();
        } catch (Exception e) {
            size = 1;
        }
        return size;
    }
}
