// Stand-in for Realm Java's io.realm.RealmResults: the objects a RealmQuery (stubs) found, in store
// order. The objects are the stored ones, so changes made to them in a transaction are kept.
package io.realm;

import java.util.AbstractList;
import java.util.List;

/**
 * A fixed list: later writes don't change it, while Realm's results update themselves.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final Realm realm;
    private final List<E> found;

    RealmResults(Realm realm, List<E> found) {
        this.realm = realm;
        this.found = found;
    }

    @Override
    public E get(int location) {
        return found.get(location);
    }

    @Override
    public int size() {
        return found.size();
    }

    /** Removes every object of these results from the store; false when there was none. */
    public boolean deleteAllFromRealm() {
        realm.checkInTransaction();
        if (found.isEmpty()) {
            return false;
        }
        for (E object : found) {
            realm.store.remove(object);
        }
        found.clear();
        return true;
    }
}
