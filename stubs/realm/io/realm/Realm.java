// Stand-in for the Realm database (io.realm), which cannot run on the JVM: its native library is
// built for Android only and its models need its Gradle transformer. Objects live in memory, one
// store per configuration name, with only the members that the app calls.
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    private static final Map<String, Realm> stores = new HashMap<>();

    /** Every stored object; it is also the lock of this store. */
    final List<RealmObject> objects = new ArrayList<>();
    /** Counts the changes, so that live results know when to look again. */
    int version;

    public static void init(Context context) {
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        synchronized (stores) {
            Realm realm = stores.get(configuration.name);
            if (realm == null) {
                realm = new Realm();
                stores.put(configuration.name, realm);
            }
            return realm;
        }
    }

    /** Every instance of a name shares one store, so there is nothing to catch up on. */
    public void refresh() {
    }

    public void beginTransaction() {
    }

    public void commitTransaction() {
        synchronized (objects) {
            version++;
        }
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        try {
            E object = clazz.getDeclaredConstructor().newInstance();
            object.realm = this;
            synchronized (objects) {
                objects.add(object);
                version++;
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }
}
