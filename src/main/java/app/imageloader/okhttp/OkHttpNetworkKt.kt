package app.imageloader.okhttp

import coil3.network.NetworkFetcher
import coil3.network.okhttp.internal.CallFactoryNetworkClient
import f0.f
import okhttp3.Call
import okhttp3.OkHttpClient

/**
 * Each call builds a new OkHttpClient, so clients made here share no connection pool or cache.
 */
private fun defaultNetworkClient(): f {
    return createNetworkClient(OkHttpClient())
}

fun createNetworkClient(
    factory: Call.Factory,
): f {
    return CallFactoryNetworkClient(factory)
}

fun createNetworkFetcherFactory(): NetworkFetcher.Factory {
    return NetworkFetcher.Factory(
        {
            defaultNetworkClient()
        },
    )
}
