/*
 * Makes a single file visible to the media library. The constructor opens a MediaScannerConnection
 * and resolves the given content Uri string to a file path through MediaStore. Once the connection
 * is up, the callback scans that path, or the given File when no path was resolved. The connection
 * closes after the scan, or at once when there is nothing to scan.
 */
package com.lorrilio.view.utils;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

/**
 * 通知媒体库扫描文件
 */
public class MediaFileScanner implements MediaScannerConnection.MediaScannerConnectionClient {

    private String path;
    private MediaScannerConnection msc;
    private File mFile;

    public MediaFileScanner(Context mContext, String url, File mFile) {
        this.path = url;
        this.mFile = mFile;
        // msc is always null in a new instance, so each scanner opens its own connection.
        if (msc == null) {
            msc = new MediaScannerConnection(mContext, this);
            msc.connect();
        }
        urlParseToUriPath(mContext);
    }

    /**
     * 将uri解析成地址
     * @param context
     */
    private void urlParseToUriPath(Context context) {
        // An empty url leaves path as given and skips the query.
        if (!TextUtils.isEmpty(path)) {
            Uri uri = Uri.parse(path);
            String[] proj = { MediaStore.Images.Media.DATA };
            String filePath = null;
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, proj, null, null, null);
                if (cursor != null) {
                    // If there is no row or no such column, the exception is only printed and path
                    // becomes null, so onMediaScannerConnected falls back to mFile.
                    cursor.moveToFirst();
                    filePath = cursor.getString(cursor.getColumnIndex(proj[0]));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            path = filePath;
        }
    }

    @Override
    public void onMediaScannerConnected() {
        if (msc != null) {
            // A resolved path takes priority over mFile; with neither a path nor an existing
            // mFile, nothing is scanned and the connection is dropped at once.
            if (!TextUtils.isEmpty(path)) {
                msc.scanFile(path, null);
            } else if (mFile != null && mFile.exists()) {
                msc.scanFile(mFile.getAbsolutePath(), null);
            } else {
                msc.disconnect();
            }
        }
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        Log.e(MediaFileScanner.class.getSimpleName(), path);
        Log.e(MediaFileScanner.class.getSimpleName(), String.valueOf(uri));
        // Disconnects after one scan, so each instance scans at most one file.
        if (msc != null && msc.isConnected()) {
            msc.disconnect();
        }
    }
}
