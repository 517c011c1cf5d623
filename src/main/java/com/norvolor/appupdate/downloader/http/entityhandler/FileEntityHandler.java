/*
 * Writes an HTTP entity's body to a file and reports progress through an EntityCallBack after each
 * block. With resume on, it appends after the bytes already on disk and counts them as done;
 * otherwise it overwrites the file. The mStop flag, set through setStop, is checked before opening
 * the output stream, before reading and on every loop pass. If a stop ends the read before the
 * expected size is reached, a DownloadException with USER_SOTP is raised. Both streams are closed
 * in the finally block whatever the outcome.
 */
package com.norvolor.appupdate.downloader.http.entityhandler;

import android.content.Context;
import android.text.TextUtils;

import com.norvolor.appupdate.downloader.exception.DownloadError;
import com.norvolor.appupdate.downloader.exception.DownloadException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;

/**
 *以文件的形式来处理下载结果
 *
 */

public class FileEntityHandler {

    /**
     * Once true, it stops the current or the next handleEntity call at its next check. Nothing
     * here resets it, so the handler keeps refusing until setStop(false) is called.
     */
    private boolean mStop = false;

    public boolean isStop() {
        return mStop;
    }

    public void setStop(boolean stop) {
        this.mStop = stop;
    }

    /**
     * 在下载前，先校验传入数据的有效性
     * 接着根据传入的targetPath创建对应的文件，如果此时文件不存在则新建
     * 如果 isResume 为true(有断点续传功能的时候)，则文件的方式为append，否则为覆盖式存储
     * <p/>
     * 下载过程中，会回调 cb 接口的callBack，来通知当前已经下载的数据量
     *
     * @param entity     内容
     * @param cb         下载的回调接口
     * @param targetPath 存储的目标地址
     * @param isResume   是否续传
     * @param context    传入上下文，传回给 cb回调函数
     * @return 最终的文件
     * @throws DownloadException
     * @throws IOException
     */
    public Object handleEntity(HttpEntity entity, EntityCallBack cb,
            String targetPath, boolean isResume, Context context)
            throws DownloadException, IOException {
        File file = null;
        FileOutputStream fos = null;
        InputStream is = null;
        // An empty or whitespace-only path returns null without reading the entity or calling the
        // callback.
        if (TextUtils.isEmpty(targetPath) || targetPath.trim().length() == 0) {
            return file;
        }
        file = new File(targetPath);
        if (!file.exists()) {
            file.createNewFile();
        }
        //判断是否结束
        if (mStop) {
            throw new DownloadException(DownloadError.USER_SOTP, 0);
        }
        //续传的话为append方式
        long currentSize = 0;
        try {
            if (isResume) {
                // The existing length is the resume offset: with 2048 bytes on disk, the first
                // callback reports 2048 plus the first block.
                currentSize = file.length();
                fos = new FileOutputStream(targetPath, true);
            } else {
                // Without resume the file is truncated and counting starts at zero.
                fos = new FileOutputStream(targetPath);
            }
            //判断是否结束
            if (mStop) {
                throw new DownloadException(DownloadError.USER_SOTP, 0);
            }
            is = entity.getContent();
            // Example: 400 bytes on disk plus a content length of 600 gives countSize 1000. An
            // unknown length (-1) gives a countSize of -1, and the body is read to its end.
            long length = entity.getContentLength();
            long countSize = length < 0 ? -1 : length + currentSize;
            //还有未下载的数据时才继续读取
            if (countSize < 0 || currentSize < countSize) {
                if (mStop) {
                    throw new DownloadException(DownloadError.USER_SOTP, 0);
                }
                //用于读取文件的临时变量
                byte[] tmpBuff = new byte[1024];
                int len = 0;
                while (!mStop && (countSize < 0 || currentSize < countSize)
                        && (len = is.read(tmpBuff, 0, tmpBuff.length)) > 0) {
                    try {
                        fos.write(tmpBuff, 0, len);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed write becomes ERROR_UNREADABLE_FILE_BLOCK; the finally block
                        // still closes both streams.
                        throw new DownloadException(
                                DownloadError.ERROR_UNREADABLE_FILE_BLOCK, 0);
                    }
                    currentSize += len;
                    cb.callBack(context, countSize, currentSize, false);
                }
                // The done callback fires once after the loop, also when the loop ended on a stop,
                // before the stop exception below is thrown.
                cb.callBack(context, countSize, currentSize, true);
                //非正常的结束
                if (mStop && (countSize < 0 || currentSize < countSize)) {
                    throw new DownloadException(DownloadError.USER_SOTP, 0);
                }
            }
            return file;
        } finally {
            if (fos != null) {
                fos.close();
            }
            if (is != null) {
                is.close();
            }
        }
    }
}
