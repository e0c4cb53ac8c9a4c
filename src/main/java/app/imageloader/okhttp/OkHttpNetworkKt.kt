/*
 * Connects Coil network loading to OkHttp. createNetworkClient wraps any Call.Factory, and the
 * fetcher factory's lambda builds a client over a new OkHttpClient each time it is invoked.
 */
package app.imageloader.okhttp

import coil3.network.NetworkFetcher
import coil3.network.NetworkClient
import coil3.network.okhttp.asNetworkClient
import okhttp3.Call
import okhttp3.OkHttpClient

private fun defaultNetworkClient(): NetworkClient {
    return createNetworkClient(OkHttpClient())
}

fun createNetworkClient(
    factory: Call.Factory,
): NetworkClient {
    return factory.asNetworkClient()
}

fun createNetworkFetcherFactory(): NetworkFetcher.Factory {
    return NetworkFetcher.Factory(
        {
            defaultNetworkClient()
        },
    )
}
