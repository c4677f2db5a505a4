/*
 * Stand-in for Realm's query results (see Realm.java): a list of the matching objects.
 */
package io.realm;

import java.util.ArrayList;
import java.util.Collection;

public final class RealmResults<E> extends ArrayList<E> {
    RealmResults(Collection<E> rows) {
        super(rows);
    }

    public boolean deleteAllFromRealm() {
        Realm.remove(this);
        clear();
        return true;
    }
}
