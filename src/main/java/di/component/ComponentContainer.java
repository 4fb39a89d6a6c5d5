package di.component;

import inject.Deferred;
import inject.Provider;

import java.util.Set;

/**
 * Looks up single instances, providers, deferred providers and sets of instances, keyed by either
 * a PageAddress or a Class.
 */
public interface ComponentContainer {

    Provider getProvider(PageAddress key);

    <T> T getInstance(Class<T> cls);

    Deferred getDeferredProvider(PageAddress key);

    Deferred getDeferredOfClass(Class cls);

    Set getAllInstances(PageAddress key);

    Object getInstanceOf(PageAddress key);

    <T> Provider<T> getProviderOf(Class<T> cls);
}
