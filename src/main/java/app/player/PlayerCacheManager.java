/*
 * Sets up a disk cache for streamed media, shared through a singleton, and exposes it through a
 * provider that ExoMediaPlayer reads when it is constructed. On its first call, init builds the
 * database provider, the size-bounded cache, a background sweep of partial entries, an
 * OkHttp-backed cache data source factory, and a download manager sharing them, then publishes the
 * provider. Later init calls return at once, and getProvider returns null until the first one has
 * run.
 */
package app.player;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheSpan;
import com.google.android.exoplayer2.upstream.cache.ContentMetadata;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.util.NavigableSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import app.executor.AppExecutors;
import app.util3.Logger2;

public class PlayerCacheManager {
    private static PlayerCacheManager instance;

    /**
     * Set before the work starts, so a second init returns at once even if the first failed
     * partway.
     */
    private boolean initialized;
    private Cache cache;
    /**
     * Shared by the download manager and by every player that takes the provider.
     */
    private DataSource.Factory dataSourceFactory;
    private DownloadManager downloadManager;
    /**
     * Volatile, so a player constructed on another thread sees the provider once init publishes
     * it.
     */
    private volatile DataSourceFactoryProvider provider;

    /**
     * Must exist before the cache and the download manager, which both receive it.
     */
    private ExoDatabaseProvider databaseProvider;
    private Logger2 logger = new Logger2("ExoPlayerManager");
    private final DownloadManager.Listener downloadListener = new DownloadManager.Listener() {
        @Override
        public void onInitialized(DownloadManager downloadManager) {
            logger.log("onInitialized==");
            // Downloads left pending from an earlier run resume once the manager has loaded its
            // state.
            downloadManager.resumeDownloads();
        }

        @Override
        public void onDownloadChanged(
                DownloadManager downloadManager, Download download, @Nullable Exception finalException) {
        }

        @Override
        public void onDownloadsPausedChanged(DownloadManager manager, boolean downloadsPaused) {

        }

        @Override
        public void onIdle(DownloadManager downloadManager) {
        }
    };

    private PlayerCacheManager() {
    }

    private Cache createCache(Context context) {
        File cacheDir;
        // Prefers external cache storage when available and falls back to internal cache storage;
        // either way entries sit in an exo_video subdirectory.
        final File externalDir = context.getExternalCacheDir();
        if (externalDir != null) {
            cacheDir = new File(externalDir.getAbsolutePath(), "exo_video");
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
        } else {
            cacheDir = new File(context.getCacheDir(), "exo_video");
        }
        // Once the total size passes the bound, the least recently used spans are evicted.
        return new SimpleCache(
                cacheDir,
                // 500 MB
                new LeastRecentlyUsedCacheEvictor(524288000L),
                databaseProvider);
    }

    private DataSource.Factory createHttpDataSourceFactory(String userAgent) {
        // 25-second limits on connect, read and whole call; the user agent is sent with each
        // request.
        OkHttpClient httpClient =
                new OkHttpClient.Builder()
                        .callTimeout(25, TimeUnit.SECONDS)
                        .readTimeout(25, TimeUnit.SECONDS)
                        .connectTimeout(25, TimeUnit.SECONDS)
                        .build();
        return new OkHttpDataSourceFactory(httpClient, userAgent);
    }

    public static PlayerCacheManager getInstance() {
        if (instance == null) {
            instance = new PlayerCacheManager();
        }
        return instance;
    }

    private void initCache(Context context) {
        if (cache == null) {
            cache = createCache(context);
        }
    }

    private void initDataSourceFactory(String userAgent) {
        if (dataSourceFactory == null) {
            // Reads try the cache first and fall back to the network. FLAG_IGNORE_CACHE_ON_ERROR
            // makes the rest of a request bypass the cache after a cache error.
            dataSourceFactory =
                    new CacheDataSource.Factory()
                            .setCache(cache)
                            .setUpstreamDataSourceFactory(createHttpDataSourceFactory(userAgent))
                            .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
        }
    }

    private void initDownloadManager(Context context) {
        // Any construction failure is logged and leaves downloadManager null, while init
        // continues.
        try {
            if (downloadManager == null) {
                downloadManager =
                        new DownloadManager(
                                context,
                                databaseProvider,
                                cache,
                                dataSourceFactory,
                                AppExecutors.getInstance().getIoExecutor());
                // At most three downloads run at once.
                downloadManager.setMaxParallelDownloads(3);
                downloadManager.addListener(downloadListener);
            }
        } catch (Exception e) {
            logger.log("initDownloadManager failed: " + e);
        }
    }

    private void loadCachedKeys() {
        // Runs on the I/O executor, so listing and deleting spans does not block init.
        AppExecutors.getInstance().getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (cache == null) {
                    return;
                }
                removeIncompleteSpansOf(cache.getKeys());
            }
        });
    }

    /**
     * Only keys containing both fixed substrings are checked. An entry is kept when its stored
     * content length is positive and bytes 0 to that length are all cached; otherwise every cached
     * span is removed. Example: an entry with no stored length (C.LENGTH_UNSET, -1) or with a gap
     * is cleared entirely, so playback fetches it again.
     */
    private void removeIncompleteSpansOf(Set<String> cachedKeys) {
        for (String key : cachedKeys) {
            if (key.contains("mp4")
                    && key.contains("vod.media.example")
            ) {
                long contentLength = ContentMetadata.getContentLength(cache.getContentMetadata(key));
                if (contentLength > 0 && cache.isCached(key, 0, contentLength)) {
                    continue;
                }

                final NavigableSet<CacheSpan> cachedSpans = cache.getCachedSpans(key);
                if (!cachedSpans.isEmpty()) {
                    for (CacheSpan span : cachedSpans) {
                        if (span.isCached) {
                            cache.removeSpan(span);
                        }
                    }
                }
            }
        }
    }

    /***
     * may return null if init is not called
     */
    public DataSourceFactoryProvider getProvider() {
        return provider;
    }

    /**
     * Must run before ExoMediaPlayer instances are created for them to use the cache. The order
     * matters: the cache needs the database provider, the factory needs the cache, and the
     * download manager needs both.
     */
    public void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;

        if (databaseProvider == null) {
            databaseProvider =
                    new ExoDatabaseProvider(context.getApplicationContext());
        }
        initCache(context);
        loadCachedKeys();
        initDataSourceFactory(Util.getUserAgent(context, context.getPackageName()));
        initDownloadManager(context);
        // Because initDataSourceFactory has already run, the provider returns that shared factory.
        // The branch below builds one with FLAG_BLOCK_ON_CACHE only if the field is still null,
        // and only then is the given user agent used.
        setProvider(new DataSourceFactoryProvider() {
            @NonNull
            @Override
            public DataSource.Factory createDataSourceFactory(@NonNull String userAgent,
                                                              @Nullable TransferListener listener) {
                if (dataSourceFactory == null) {
                    dataSourceFactory =
                            new CacheDataSource.Factory()
                                    .setCache(cache)
                                    .setUpstreamDataSourceFactory(createHttpDataSourceFactory(userAgent))
                                    .setFlags(CacheDataSource.FLAG_BLOCK_ON_CACHE
                                            | CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
                }
                return dataSourceFactory;
            }
        });
    }

    /**
     * Public, so callers can replace the provider; ExoMediaPlayer reads it once, in its
     * constructor.
     */
    public void setProvider(DataSourceFactoryProvider provider) {
        this.provider = provider;
    }

    public interface DataSourceFactoryProvider {
        @NonNull
        DataSource.Factory createDataSourceFactory(
                @NonNull String userAgent, @Nullable TransferListener transferListener);
    }
}
