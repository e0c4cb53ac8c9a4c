/*
 * Provides BrandsInMemoryDataSource objects through a single shared factory instance held in a
 * lazily initialised holder class.
 */
package app.zendesk.guidekit;

import zendesk.guidekit.android.internal.data.BrandsInMemoryDataSource;

public final class BrandsDataSourceFactory implements app.inject.ProvidingFactory<BrandsInMemoryDataSource> {

    public static BrandsDataSourceFactory getInstance() {
      return InstanceHolder.INSTANCE;
  }


  public static BrandsInMemoryDataSource createBrandsDataSource() {
      return new BrandsInMemoryDataSource();
  }

  @Override
  public BrandsInMemoryDataSource get() {
    // The factory is shared, but each call returns a freshly constructed data source.
    return createBrandsDataSource();
  }


    private static final class InstanceHolder {
        private static final BrandsDataSourceFactory INSTANCE = new BrandsDataSourceFactory();
    }
}
