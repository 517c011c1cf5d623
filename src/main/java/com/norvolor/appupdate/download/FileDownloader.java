/*
 * Copies an HTTP entity's body into a file on disk and reports progress through a
 * DownloadProgressListener. download creates the target file if needed and opens it for appending
 * or overwriting, depending on whether a partial download is resumed. It then reads the body in
 * 1024-byte blocks, writing each one and reporting the running byte count after it. A last
 * progress call with the done flag set follows the loop, and both streams are closed in a finally
 * block whatever happens.
 */
package com.norvolor.appupdate.download;

import android.content.Context;
import android.text.TextUtils;

import com.norvolor.appupdate.http.exception.DownloadError2;
import com.norvolor.appupdate.http.exception.DownloadException2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import lombok.SneakyThrows;

import org.apache.http.HttpEntity;

/**
 * 下载数据
 *
 */
public final class FileDownloader
{
    private boolean cancelled = false;

    /**
     * SneakyThrows lets the checked IOException from file creation, reading and closing propagate
     * without a throws clause.
     */
    @SneakyThrows
    public final Object download(HttpEntity entity, DownloadProgressListener progressListener, String targetFilePath, boolean breakPointsContinue, Context context)
    {
        File file = null;
        FileOutputStream fileOutputStream = null;
        InputStream inputStream = null;
        long totalSize = 0 ;
        // A null, empty or all-blank path skips all work and the method returns null.
        if (!TextUtils.isEmpty(targetFilePath) && targetFilePath.trim().length() != 0)
        {
            file = new File(targetFilePath);
            if (!file.exists()) {
                file.createNewFile();
            }
            long readBlockCount  = 0 ;
            try {
                if (breakPointsContinue)
                {
                    // When resuming, the bytes already on disk count as read, so progress starts
                    // from the file's current length and new bytes are appended.
                    readBlockCount = file.length();
                    fileOutputStream = new FileOutputStream(targetFilePath, true);
                } else {
                    fileOutputStream = new FileOutputStream(targetFilePath);
                }
                inputStream = entity.getContent();
                // Total counts bytes already on disk plus the bytes still to come, e.g. 3000 on
                // disk + 7000 content length = 10000. An unknown length (-1) gives a totalSize of
                // -1, and the body is copied to its end.
                long length = entity.getContentLength();
                totalSize = length < 0 ? -1 : length + readBlockCount;
                // If the file already holds at least totalSize bytes, nothing is copied, no
                // progress is reported and the existing file is returned.
                if (totalSize < 0 || readBlockCount < totalSize)
                {
                    int len  = 0 ;
                    byte[] buffer = new byte[1024];
                    while (totalSize < 0 || readBlockCount < totalSize)
                    {
                        len = inputStream.read(buffer, 0, 1024);

                        // A read of -1 marks the end of the stream; when the length is unknown,
                        // this is the only way out of the loop.
                        if (len <= 0) {
                            break;
                        }
                        try {
                            fileOutputStream.write(buffer, 0, len);
                        } catch (IOException e) {
                            e.printStackTrace();
                            throw new DownloadException2(DownloadError2.
                                    ERROR_UNREADABLE_FILE_BLOCK, 0);
                        }
                        readBlockCount =  readBlockCount + len;
                        progressListener.onProgress(context, totalSize, readBlockCount, false);
                    }
                    progressListener.onProgress(context, totalSize, readBlockCount, true);
                    return file;
                }
            } finally {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            }
        }
        return file;
    }
}
