/*
 * Stand-in for Realm's query (see Realm.java): filters and sorts the rows it was made from, reading
 * the named fields by reflection.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public final class RealmQuery<E> {
    private final List<E> rows;

    RealmQuery(List<E> rows) {
        this.rows = rows;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        rows.removeIf(row -> !Objects.equals(Realm.get(Realm.field(row.getClass(), fieldName), row), value));
        return this;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        // With no rows left, an unknown field name goes unchecked here, whereas Realm rejects it.
        if (!rows.isEmpty()) {
            Field field = Realm.field(rows.get(0).getClass(), fieldName);
            Comparator<E> order = Comparator.comparing(row -> (Comparable) Realm.get(field, row),
                    Comparator.nullsFirst(Comparator.naturalOrder()));
            rows.sort(sortOrder == Sort.DESCENDING ? order.reversed() : order);
        }
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(rows);
    }

    public E findFirst() {
        return rows.isEmpty() ? null : rows.get(0);
    }
}
