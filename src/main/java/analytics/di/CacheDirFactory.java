/*
 * Supplies the File that OkHttpClientFactory receives as its cache directory. get reads a Context
 * from the provider and passes it with the module to provideCacheDir, which calls the module's d
 * method and returns the result through NonNullChecks.checkProvided.
 */
package analytics.di;

import android.content.Context;

import java.io.File;

import javax.inject.Provider;

import providers.NonNullChecks;
import providers.ProvidingFactory;

import zendesk.analyticskit.android.internal.di.AnalyticsKitNetworkModule;

public final class CacheDirFactory implements ProvidingFactory<File> {
  private final AnalyticsKitNetworkModule module;
  private final Provider<Context> contextProvider;

  public CacheDirFactory(AnalyticsKitNetworkModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static CacheDirFactory create(AnalyticsKitNetworkModule module,
      Provider<Context> contextProvider) {
    return new CacheDirFactory(module, contextProvider);
  }

  /**
   * Usable directly when a Context is already at hand; get is the provider-based path to the same
   * step.
   */
  public static File provideCacheDir(AnalyticsKitNetworkModule module, Context context) {
    return NonNullChecks.checkProvided(module.d(context));
  }

  @Override
  public File get() {
    return provideCacheDir(module, contextProvider.get());
  }
}
