// Stand-in for Realm's internal RealmObjectProxy (Realm needs its bytecode transformer): the
// interface of Realm's generated proxy classes, which the in-memory stand-in does not make.
package io.realm.internal;

public interface RealmObjectProxy {
    /**
     * Realm's also declares realmGet$proxyState.
     */
    void realm$injectObjectContext();
}
