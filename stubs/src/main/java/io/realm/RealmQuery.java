// Stand-in for Realm Java's io.realm.RealmQuery: conditions on an entity class's fields (named as in
// the class, read through reflection), joined by AND unless or() stands between them; beginGroup() and
// endGroup() bracket them. findAll/findFirst filter the store of io.realm.Realm (stubs).
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> clazz;
    /** The open groups, the innermost first; the last is the whole query. */
    private final Deque<Group> groups = new ArrayDeque<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        groups.push(new Group());
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return addEqual(fieldName, value);
    }

    /**
     * A value whose type differs from the field's never matches here, where Realm throws
     * IllegalArgumentException for the type mismatch.
     */
    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return addEqual(fieldName, value);
    }

    public RealmQuery<E> or() {
        groups.peek().alternatives.add(new ArrayList<Condition>());
        return this;
    }

    public RealmQuery<E> beginGroup() {
        groups.push(new Group());
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (groups.size() < 2) {
            throw new IllegalStateException("endGroup() without beginGroup()");
        }
        Group group = groups.pop();
        groups.peek().last().add(group);
        return this;
    }

    /**
     * Whether the Realm is still open is not checked here, unlike Realm, which throws
     * IllegalStateException on a closed instance.
     */
    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, find(false));
    }

    /** The first matching object in store order, or null. */
    public E findFirst() {
        List<E> found = find(true);
        return found.isEmpty() ? null : found.get(0);
    }

    private RealmQuery<E> addEqual(String fieldName, final Object value) {
        final Field field = Realm.Store.field(clazz, fieldName);
        groups.peek().last().add(new Condition() {
            @Override
            public boolean matches(Object object) {
                return Realm.Store.same(Realm.Store.read(field, object), value);
            }
        });
        return this;
    }

    private List<E> find(boolean firstOnly) {
        if (groups.size() != 1) {
            throw new IllegalStateException("beginGroup() without endGroup()");
        }
        Group query = groups.peekLast();
        List<E> found = new ArrayList<>();
        for (E object : realm.store.snapshot(clazz)) {
            if (query.matches(object)) {
                found.add(object);
                if (firstOnly) {
                    break;
                }
            }
        }
        return found;
    }

    private interface Condition {
        boolean matches(Object object);
    }

    /** Alternatives (OR) of condition lists (AND). */
    private static final class Group implements Condition {
        final List<List<Condition>> alternatives = new ArrayList<>();

        Group() {
            alternatives.add(new ArrayList<Condition>());
        }

        List<Condition> last() {
            return alternatives.get(alternatives.size() - 1);
        }

        @Override
        public boolean matches(Object object) {
            for (List<Condition> all : alternatives) {
                boolean match = true;
                for (Condition condition : all) {
                    if (!condition.matches(object)) {
                        match = false;
                        break;
                    }
                }
                if (match) {
                    return true;
                }
            }
            return false;
        }
    }
}
