// Stand-in for Realm Java's io.realm.internal.RealmObjectProxy: the interface of the generated proxy
// classes. The in-process store (stubs) keeps plain entity objects, so nothing implements it and the
// entities' "if (this instanceof RealmObjectProxy)" branches never run.
package io.realm.internal;

/**
 * Declares only realm$injectObjectContext, unlike Realm Java's interface, which also declares
 * realm$getProxyState.
 */
public interface RealmObjectProxy {

    void realm$injectObjectContext();
}
