// Stand-in for the Realm database (io.realm), which cannot run on the JVM: its native library is
// built for Android only and its models need its Gradle transformer. Objects live in memory, one
// store per configuration name, with only the members that the app calls.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Predicate<E>> conditions = new ArrayList<>();
    private Comparator<E> order;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return condition(fieldName, value, true);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return condition(fieldName, value, true);
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return condition(fieldName, value, false);
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        order = order(clazz, fieldName, sortOrder);
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, clazz, new ArrayList<>(conditions), order);
    }

    private RealmQuery<E> condition(String fieldName, Object value, boolean equal) {
        Field field = field(clazz, fieldName);
        conditions.add(object -> Objects.equals(read(field, object), value) == equal);
        return this;
    }

    /** Orders on a model field, nulls first when ascending, as Realm does. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static <E> Comparator<E> order(Class<E> clazz, String fieldName, Sort sortOrder) {
        Field field = field(clazz, fieldName);
        Comparator<E> ascending = Comparator.comparing(object -> (Comparable) read(field, object), Comparator.nullsFirst(Comparator.naturalOrder()));
        return sortOrder == Sort.ASCENDING ? ascending : ascending.reversed();
    }

    private static Field field(Class<?> clazz, String fieldName) {
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException("Invalid field name: " + fieldName, e);
        }
    }

    private static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
