/*
 * Lazily builds and shares the app's ExoPlayer download and playback plumbing: a database
 * provider, a storage directory, a non-evicting download cache, a DownloadManager and a
 * DownloadTracker. onCreate must run first, because it sets the static instance and the user agent
 * that each HTTP data source factory here uses. getDownloadTracker is the entry point for
 * downloads: it runs initDownloadManager, which moves legacy action files into the database-backed
 * index and then connects the cache and HTTP factories to the manager. Playback data sources read
 * from the same cache and fall back to the network.
 */
package com.britetro.ottplus2;

import android.app.Application;

import com.google.android.exoplayer2.database.DatabaseProvider;
import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.offline.ActionFileUpgradeUtil;
import com.google.android.exoplayer2.offline.DefaultDownloadIndex;
import com.google.android.exoplayer2.offline.DefaultDownloaderFactory;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.util.Log;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.RenderersFactory;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

import com.britetro.ottplus2.data.AppConfig;
import com.britetro.ottplus2.utils.DownloadTracker;

import java.io.File;
import java.io.IOException;

import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.unit.Subunits;

public class App extends Application {

    /**
     * Set in onCreate, so getInstance returns null before that.
     */
    private static App instance;
    private DownloadManager downloadManager;
    private File storageDir;
    protected String userAgent;
    private DownloadTracker downloadTracker;
    private Cache downloadCache;
    private DatabaseProvider databaseProvider;


    /**
     * Created on first use and shared by the download index and the SimpleCache, so both keep
     * their metadata in the same database.
     */
    private DatabaseProvider getDatabaseProvider() {
        if (databaseProvider == null) {
            databaseProvider = new ExoDatabaseProvider(this);
        }
        return databaseProvider;
    }

    /**
     * Builds a read-only cache factory. Cached data is read through FileDataSource and misses go
     * to upstreamFactory. The null sink factory means nothing fetched here is written to the
     * cache. FLAG_IGNORE_CACHE_ON_ERROR makes reads bypass the cache after a cache error.
     */
    protected static CacheDataSourceFactory buildCacheDataSourceFactory(
            DataSource.Factory upstreamFactory,
            Cache cache) {
        return new CacheDataSourceFactory(
                cache,
                upstreamFactory,
                new FileDataSource.Factory(),
                null,
                CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR,
                null);
    }

    public static App getInstance() {
        return instance;
    }

    /**
     * Prefers app-specific external storage. getExternalFilesDir returns null when shared storage
     * is unavailable, so internal storage is used instead. The choice is fixed after the first
     * call.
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
     * Because the method is synchronized and guarded by the null check, the index, manager and
     * tracker are built at most once. Legacy files are upgraded before the DownloadManager is
     * created, so the manager starts from an index that already holds those downloads.
     */
    private synchronized void initDownloadManager() {
        if (downloadManager == null) {
            DefaultDownloadIndex actionFile = new DefaultDownloadIndex(getDatabaseProvider());
            upgradeActionFile("actions", actionFile, false);
            upgradeActionFile("tracked_actions", actionFile, true);
            CacheDataSource.Factory downloadDataSourceFactory = new CacheDataSource.Factory().setCache(getDownloadCache()).setUpstreamDataSourceFactory(createHttpDataSourceFactory());
            downloadManager = new DownloadManager(this, actionFile, new DefaultDownloaderFactory(downloadDataSourceFactory));
            downloadTracker = new DownloadTracker(this, createCacheDataSourceFactory(), downloadManager);
        }
    }

    /**
     * Imports a legacy action file from the storage directory into the index and deletes the file.
     * An IOException is only logged, so a failed migration does not stop the manager from being
     * built.
     */
    private void upgradeActionFile(
            String fileName, DefaultDownloadIndex actionFile, boolean addNewDownloadsAsCompleted) {
        try {
            ActionFileUpgradeUtil.upgradeAndDelete(
                    new File(getStorageDir(), fileName),
                    null,
                    actionFile,
                    true,
                    addNewDownloadsAsCompleted);
        } catch (IOException e) {
            Log.e("Application", "Failed to upgrade action file: " + fileName, e);
        }
    }

    /**
     * useExtensionRenderers returns true here, so the mode is PREFER when preferExtensionDecoders
     * is set and ON otherwise. OFF would only result if that method returned false.
     */
    public RenderersFactory createRenderersFactory(boolean preferExtensionDecoders) {
        int extensionRendererMode = useExtensionRenderers() ?
                (preferExtensionDecoders ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER :
                        DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON) : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF;
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this);
        renderersFactory.setExtensionRendererMode(extensionRendererMode);
        return renderersFactory;
    }

    public HttpDataSource.Factory createHttpDataSourceFactory() {
        // userAgent is null until onCreate has run.
        return new DefaultHttpDataSourceFactory(userAgent);
    }

    public DataSource.Factory createCacheDataSourceFactory() {

        return buildCacheDataSourceFactory(new DefaultDataSourceFactory(this, createHttpDataSourceFactory()), getDownloadCache());

    }

    /**
     * SimpleCache allows one instance per directory, so this synchronized lazy getter keeps a
     * single shared cache. NoOpCacheEvictor never removes content, so downloads stay until they
     * are deleted explicitly.
     */
    protected synchronized Cache getDownloadCache() {
        if (downloadCache == null) {
            File downloadContentDirectory = new File(getStorageDir(), "downloads");
            downloadCache = new SimpleCache(downloadContentDirectory, new NoOpCacheEvictor(), getDatabaseProvider());
        }
        return downloadCache;
    }

    /**
     * Every call goes through initDownloadManager, so the first call builds the whole download
     * stack.
     */
    public DownloadTracker getDownloadTracker() {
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
        // This must be set before any data source factory is created.
        userAgent = Util.getUserAgent(this, AppConfig.appName);
        AutoSizeConfig.getInstance().getUnitsManager().setSupportSubunits(Subunits.PT);
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
