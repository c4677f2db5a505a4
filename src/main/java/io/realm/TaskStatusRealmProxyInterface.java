/*
 * Getter and setter pairs for a task status record, with five String fields, including order and
 * both timestamps, and one linked AccountStatus.
 */
package io.realm;

import my.net.pelvotro.ics.entities.AccountStatus;

public interface TaskStatusRealmProxyInterface {
    String realmGet$uuid();

    void realmSet$uuid(String uuid);

    String realmGet$name();

    void realmSet$name(String name);

    String realmGet$order();

    void realmSet$order(String order);

    String realmGet$createdAt();

    void realmSet$createdAt(String createdAt);

    String realmGet$updatedAt();

    void realmSet$updatedAt(String updatedAt);

    /**
     * This is the only field that is not a String; it refers to another object.
     */
    AccountStatus realmGet$account();

    void realmSet$account(AccountStatus account);
}
