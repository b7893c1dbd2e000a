// Stand-in for Realm's RealmQuery (Realm needs its native library): keeps the stored objects of a
// class whose fields equal the given values. A field is named as in the model class, or by its
// @RealmField name; an unknown name is refused as Realm refuses it.
package io.realm;

import io.realm.annotations.RealmField;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E> {
    private final Class<E> clazz;
    private final List<E> candidates;

    RealmQuery(Class<E> clazz, List<E> candidates) {
        this.clazz = clazz;
        this.candidates = candidates;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return filter(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return filter(fieldName, value);
    }

    public E findFirst() {
        return candidates.isEmpty() ? null : candidates.get(0);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(new ArrayList<>(candidates));
    }

    private RealmQuery<E> filter(String fieldName, Object value) {
        Field field = findField(clazz, fieldName);
        List<E> matches = new ArrayList<>();
        for (E candidate : candidates) {
            if (Objects.equals(Realm.read(field, candidate), value)) {
                matches.add(candidate);
            }
        }
        // A new query, unlike Realm, which narrows and returns the same one.
        return new RealmQuery<>(clazz, matches);
    }

    private static Field findField(Class<?> clazz, String fieldName) {
        for (Field field : Realm.fields(clazz)) {
            RealmField realmField = field.getAnnotation(RealmField.class);
            String name = realmField != null ? realmField.name() : field.getName();
            if (name.equals(fieldName)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + fieldName + "' in class " + clazz.getSimpleName());
    }
}
