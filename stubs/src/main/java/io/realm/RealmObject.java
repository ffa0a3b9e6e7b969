// Stand-in for Realm Java's io.realm.RealmObject: base class of the stored entities. An object is
// managed once io.realm.Realm (stubs) keeps it in a store; deleteFromRealm() removes it from there.
package io.realm;

public abstract class RealmObject {

    /** The store that keeps this object, null while it is a plain (unmanaged) object. */
    transient Realm.Store store;

    public final void deleteFromRealm() {
        if (store == null) {
            throw new IllegalStateException("Object not managed by Realm, so it cannot be removed.");
        }
        store.instance().checkInTransaction();
        store.remove(this);
    }
}
