/*
 * Receives download progress: expected total size, bytes held so far, and whether reading has
 * ended.
 */
package com.norvolor.appupdate.downloader.http.entityhandler;

import android.content.Context;

/**
 * 加了断点续传功能的下载进度回调
 * 在下载前，先判断该下载是否已经下载了一部分，如果是，则采用续传的方式，否则，
 * 保持原来的方式下载
 */
public interface EntityCallBack {
    void callBack(Context context, long countSize, long currentSize, boolean done);
}
