// Stand-in for the Realm database (io.realm), which cannot run on the JVM: its native library is
// built for Android only and its models need its Gradle transformer. Objects live in memory, one
// store per configuration name, with only the members that the app calls.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.function.Predicate;

/** A live list: it looks again whenever the store has changed since its last look. */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Predicate<E>> conditions;
    private final Comparator<E> order;
    private List<E> found;
    private int foundAt;

    RealmResults(Realm realm, Class<E> clazz, List<Predicate<E>> conditions, Comparator<E> order) {
        this.realm = realm;
        this.clazz = clazz;
        this.conditions = conditions;
        this.order = order;
    }

    private List<E> current() {
        synchronized (realm.objects) {
            if (found == null || foundAt != realm.version) {
                found = new ArrayList<>();
                for (RealmObject object : realm.objects) {
                    if (clazz.isInstance(object) && conditions.stream().allMatch(condition -> condition.test(clazz.cast(object)))) {
                        found.add(clazz.cast(object));
                    }
                }
                if (order != null) {
                    found.sort(order);
                }
                foundAt = realm.version;
            }
            return found;
        }
    }

    @Override
    public E get(int location) {
        return current().get(location);
    }

    @Override
    public int size() {
        return current().size();
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return new RealmResults<>(realm, clazz, conditions, RealmQuery.order(clazz, fieldName, sortOrder));
    }

    public boolean deleteAllFromRealm() {
        synchronized (realm.objects) {
            List<E> deleted = current();
            realm.objects.removeAll(new HashSet<>(deleted));
            realm.version++;
            return !deleted.isEmpty();
        }
    }
}
