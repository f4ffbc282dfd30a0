package com.britetro.ottplus2;

import android.app.Application;

import b.b.a.a.g1.b_2;
import b.b.a.a.m1.e;
import b.b.a.a.m1.g;
import b.b.a.a.m1.n;
import b.b.a.a.m1.s;
import b.b.a.a.r1.l0;
import b.b.a.a.r1.r;
import b.b.a.a.z;
import b.b.a.a.z0;

import com.google.android.exoplayer2.upstream.a0;
import com.google.android.exoplayer2.upstream.c0;
import com.google.android.exoplayer2.upstream.n0.f;
import com.google.android.exoplayer2.upstream.n0.t;
import com.google.android.exoplayer2.upstream.u;
import com.google.android.exoplayer2.upstream.w;

import com.britetro.ottplus2.data.AppConfig;

import java.io.File;
import java.io.IOException;

import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.unit.Subunits;

/**
 * Holds the process-wide instance, the user agent and lazily built download objects.
 */
public class App extends Application {

    /**
     * Null until onCreate runs.
     */
    private static App instance;
    private n downloadManager;
    private File storageDir;
    protected String userAgent;
    private com.britetro.ottplus2.utils.DownloadTracker downloadTracker;
    private com.google.android.exoplayer2.upstream.n0.b_2 downloadCache;
    private b_2 databaseProvider;


    private b_2 getDatabaseProvider() {
        if (databaseProvider == null) {
            databaseProvider = new b.b.a.a.g1.c(this);
        }
        return databaseProvider;
    }

    protected static f buildCacheDataSourceFactory(
            com.google.android.exoplayer2.upstream.n.a_2 upstreamFactory,
            com.google.android.exoplayer2.upstream.n0.b_2 cache) {
        return new f(
                cache,
                upstreamFactory,
                new a0(),
                null,
                2,
                null);
    }

    public static App getInstance() {
        return instance;
    }

    /**
     * External app storage can be unavailable, so fall back to internal files.
     */
    private File getStorageDir() {
        if (storageDir == null) {
            storageDir = getExternalFilesDir(null);
            if (storageDir == null) {
                storageDir =
                        getFilesDir();
            }
        }
        return storageDir;
    }

    /**
     * Synchronized so concurrent callers create only one manager and tracker.
     */
    private synchronized void initDownloadManager() {
        if (downloadManager == null) {
            b.b.a.a.m1.f actionFile = new b.b.a.a.m1.f(getDatabaseProvider());
            // Both legacy files are merged into the same action store; only entries from
            // "tracked_actions" are added as completed.
            upgradeActionFile("actions", actionFile, false);
            upgradeActionFile("tracked_actions", actionFile, true);
            s downloadIndex = new s(getDownloadCache(),createHttpDataSourceFactory());
            downloadManager = new b.b.a.a.m1.n(this, actionFile, new g(downloadIndex));
            downloadTracker = new com.britetro.ottplus2.utils.DownloadTracker(this, createCacheDataSourceFactory(), downloadManager);
        }
    }

    private void upgradeActionFile(
            String fileName, b.b.a.a.m1.f actionFile, boolean addNewDownloadsAsCompleted) {
        try {
            e.a(
                    new File(getStorageDir(), fileName),
                    null,
                    actionFile,
                    true,
                    addNewDownloadsAsCompleted);
        } catch (IOException e) {
            // A failed upgrade is only logged; setup continues without those entries.
            r.a("Application", "Failed to upgrade action file: " + fileName, e);
        }
    }

    public z0 createRenderersFactory(boolean preferExtensionDecoders) {
        // Mode 0 when extension renderers are off, 1 when on, 2 when they are preferred.
        // useExtensionRenderers always returns true here, so 0 is never chosen.
        int extensionRendererMode = useExtensionRenderers() ?
                (preferExtensionDecoders ? 2 :
                        1) : 0;
        z renderersFactory = new z(this);
        renderersFactory.a(extensionRendererMode);
        return renderersFactory;
    }

    public c0.b_2 createHttpDataSourceFactory() {
        // Uses userAgent, which is null until onCreate has run.
        return new w(userAgent);
    }

    public com.google.android.exoplayer2.upstream.n.a_2 createCacheDataSourceFactory() {

        return buildCacheDataSourceFactory(new u(this, createHttpDataSourceFactory()), getDownloadCache());

    }

    /**
     * Synchronized so one cache instance is built and then reused for the download directory.
     */
    protected synchronized com.google.android.exoplayer2.upstream.n0.b_2 getDownloadCache() {
        if (downloadCache == null) {
            File downloadContentDirectory = new File(getStorageDir(), "downloads");
            downloadCache = new t(downloadContentDirectory, new com.google.android.exoplayer2.upstream.n0.s(), getDatabaseProvider());
        }
        return downloadCache;
    }

    public com.britetro.ottplus2.utils.DownloadTracker getDownloadTracker() {
        initDownloadManager();
        return downloadTracker;
    }


    public boolean useExtensionRenderers() {
        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Set before any data source factory is built, because those factories read it.
        userAgent = l0.a(this, AppConfig.appName);
        AutoSizeConfig.getInstance().getUnitsManager().setSupportSubunits(Subunits.PT);
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
