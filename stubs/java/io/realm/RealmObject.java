// Stand-in for Realm's RealmObject (io.realm:realm-android-library needs its native library and
// bytecode transformer): the base class of the models the in-memory Realm stand-in stores.
package io.realm;

/**
 * Empty here, while Realm's has isValid and deleteFromRealm.
 */
public abstract class RealmObject {
}
