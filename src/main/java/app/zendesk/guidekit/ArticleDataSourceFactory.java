/*
 * Provides ArticleInMemoryDataSource objects through a single shared factory instance held in a
 * lazily initialised holder class.
 */
package app.zendesk.guidekit;

import zendesk.guidekit.android.internal.data.ArticleInMemoryDataSource;

public final class ArticleDataSourceFactory implements app.inject.ProvidingFactory<ArticleInMemoryDataSource> {

  public static ArticleDataSourceFactory getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static ArticleInMemoryDataSource createArticleDataSource() {
      return new ArticleInMemoryDataSource();
  }

  @Override
  public ArticleInMemoryDataSource get() {
    // The factory is shared, but each call returns a freshly constructed data source.
    return createArticleDataSource();
  }

    private static final class InstanceHolder {
        private static final ArticleDataSourceFactory INSTANCE = new ArticleDataSourceFactory();
    }
}
