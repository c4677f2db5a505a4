/*
 * Stand-in for Realm's base class of stored models (see Realm.java).
 */
package io.realm;

public abstract class RealmObject {
}
