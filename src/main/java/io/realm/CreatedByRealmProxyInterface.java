/*
 * Declares a String getter and setter for each of five fields, including locationGroup, using
 * Realm's realmGet$/realmSet$ proxy accessor naming.
 */
package io.realm;

public interface CreatedByRealmProxyInterface {
    String realmGet$address();

    String realmGet$city();

    String realmGet$locationGroup();

    String realmGet$name();

    String realmGet$uuid();

    void realmSet$address(String address);

    void realmSet$city(String city);

    void realmSet$locationGroup(String locationGroup);

    void realmSet$name(String name);

    void realmSet$uuid(String uuid);
}
