/*
 * Builds GuideKitRepository objects from six injected providers: the help-centre and brands APIs,
 * the two in-memory data sources, the session and an AppLogger2. create and the constructor only
 * store the providers. get pulls one value from each provider and passes them to newRepository,
 * which calls the repository constructor with them in the same order. newRepository can also be
 * used directly with ready-made arguments, which bypasses the providers.
 */
package app.zendesk.guidekit;

import app.core.AppLogger2;
import app.session.Session;

import javax.inject.Provider;

import zendesk.guidekit.android.internal.data.ArticleInMemoryDataSource;
import zendesk.guidekit.android.internal.data.BrandsInMemoryDataSource;
import zendesk.guidekit.android.internal.data.GuideKitRepository;
import zendesk.guidekit.android.internal.rest.BrandsApi;
import zendesk.guidekit.android.internal.rest.HelpCenterApi;

public final class ElteRoRepositoryFactory implements app.inject.ProvidingFactory<GuideKitRepository> {
  private final Provider<HelpCenterApi> helpCenterApiProvider;
  private final Provider<BrandsApi> brandsApiProvider;
  private final Provider<ArticleInMemoryDataSource> articleDataSourceProvider;
  private final Provider<BrandsInMemoryDataSource> brandsDataSourceProvider;
  private final Provider<Session> sessionProvider;
  private final Provider<AppLogger2> localeProvider;

  public ElteRoRepositoryFactory(
      Provider<HelpCenterApi> helpCenterApiProvider,
      Provider<BrandsApi> brandsApiProvider,
      Provider<ArticleInMemoryDataSource> articleDataSource,
      Provider<BrandsInMemoryDataSource> brandsDataSourceProvider,
      Provider<Session> sessionProvider,
      Provider<AppLogger2> localeProvider) {
    this.helpCenterApiProvider = helpCenterApiProvider;
    this.brandsApiProvider = brandsApiProvider;
    // The constructor parameter articleDataSource is itself a provider and is stored like the
    // others, without being called.
    this.articleDataSourceProvider = articleDataSource;
    this.brandsDataSourceProvider = brandsDataSourceProvider;
    this.sessionProvider = sessionProvider;
    this.localeProvider = localeProvider;
  }

  public static ElteRoRepositoryFactory create(
      Provider<HelpCenterApi> helpCenterApiProvider,
      Provider<BrandsApi> brandsApiProvider,
      Provider<ArticleInMemoryDataSource> articleDataSourceProvider,
      Provider<BrandsInMemoryDataSource> brandsDataSourceProvider,
      Provider<Session> sessionProvider,
      Provider<AppLogger2> localeProvider) {
    return new ElteRoRepositoryFactory(helpCenterApiProvider, brandsApiProvider, articleDataSourceProvider, brandsDataSourceProvider, sessionProvider, localeProvider);
  }

  public static GuideKitRepository newRepository(
          HelpCenterApi helpCenterApi,
          BrandsApi brandsApi,
          ArticleInMemoryDataSource articleDataSource,
          BrandsInMemoryDataSource brandsDataSource,
          Session session,
          AppLogger2 locale) {
    return new GuideKitRepository(helpCenterApi, brandsApi, articleDataSource, brandsDataSource, session, locale);
  }

  @Override
  public GuideKitRepository get() {
    // The providers are called in the order of the newRepository parameters, so if one provider
    // throws, the remaining ones are not called and no repository is built. Each call builds a new
    // repository; whether it shares data sources or a session with earlier ones depends on what
    // each provider returns.
    return newRepository(
        helpCenterApiProvider.get(),
        brandsApiProvider.get(),
        articleDataSourceProvider.get(),
        brandsDataSourceProvider.get(),
        sessionProvider.get(),
            localeProvider.get());
  }
}
