package com.britetro.ottplus2.utils;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadCursor;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.util.Log;

import java.io.IOException;

/**
 * Looks up finished downloads in the download manager's index, so a stream that was downloaded
 * plays from its download instead of the network.
 */
public class DownloadTracker {

    private final DownloadManager downloadManager;

    public DownloadTracker(Context context, DataSource.Factory dataSourceFactory, DownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    /**
     * The request of a completed download of this uri, or null when there is none.
     */
    public DownloadRequest getDownloadRequest(Uri uri) {
        // Only completed downloads are searched. The cursor is closed even when a match returns
        // early.
        try (DownloadCursor cursor = downloadManager.getDownloadIndex().getDownloads(Download.STATE_COMPLETED)) {
            while (cursor.moveToNext()) {
                DownloadRequest request = cursor.getDownload().request;
                // Uris must be exactly equal: a differently written address for the same stream
                // does not match. The first match wins.
                if (request.uri.equals(uri)) {
                    return request;
                }
            }
        } catch (IOException e) {
            // A failed index read is treated as "no download", so the stream plays from the
            // network.
            Log.e("DownloadTracker", "Failed to query downloads", e);
        }
        return null;
    }
}
