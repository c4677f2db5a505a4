/*
 * Declares a String getter and setter for each of address, city, name, unitNumber and uuid, the
 * same fields AssignedRealmProxyInterface declares, in Realm's proxy naming.
 */
package io.realm;

public interface RequestedByRealmProxyInterface {
    String realmGet$address();

    String realmGet$city();

    String realmGet$name();

    String realmGet$unitNumber();

    String realmGet$uuid();

    void realmSet$address(String address);

    void realmSet$city(String city);

    void realmSet$name(String name);

    void realmSet$unitNumber(String unitNumber);

    void realmSet$uuid(String uuid);
}
