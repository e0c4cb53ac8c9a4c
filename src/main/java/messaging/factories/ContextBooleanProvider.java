/*
 * Injection factory producing a Boolean by passing the Context from contextProvider to
 * ContextChecker.check. get() resolves the context on each call and boxes the result, while
 * provideCheck performs the same check directly for callers that already hold a context.
 */
package messaging.factories;

import android.content.Context;

import javax.inject.Provider;

import injection.ProvidingFactory;

public final class ContextBooleanProvider implements ProvidingFactory<Boolean> {
  private final ContextChecker factory;

  private final Provider<Context> contextProvider;

  public ContextBooleanProvider(ContextChecker factory, Provider<Context> contextProvider) {
    this.factory = factory;
    this.contextProvider = contextProvider;
  }

  public static ContextBooleanProvider create(
      ContextChecker factory, Provider<Context> contextProvider) {
    return new ContextBooleanProvider(factory, contextProvider);
  }

  public static boolean provideCheck(ContextChecker factory, Context context
  ) {
    return factory.check(context);
  }

  @Override
  public Boolean get() {
    return provideCheck(factory, contextProvider.get());
  }
}
