/*
 * Declares a getter and setter for each field of a profile record, using Realm's
 * realmGet$/realmSet$ proxy naming. There are twenty-three String fields and one account field
 * typed as the MeAccount entity.
 */
package io.realm;

import my.net.pelvotro.ics.entities.MeAccount;

public interface MeRealmProxyInterface {
    /**
     * Account is the only accessor that is not a String: it links this record to a MeAccount
     * object rather than holding a plain value.
     */
    MeAccount realmGet$account();

    String realmGet$address();

    String realmGet$city();

    String realmGet$country();

    /**
     * The createdAt, updatedAt and dob fields are plain Strings, so this interface enforces no
     * date type or format.
     */
    String realmGet$createdAt();

    String realmGet$dob();

    String realmGet$email();

    String realmGet$firebaseId();

    String realmGet$firstName();

    String realmGet$gender();

    /**
     * The isAllowNotify field is a String, not a boolean, so callers compare its text rather than
     * test a flag.
     */
    String realmGet$isAllowNotify();

    String realmGet$lastName();

    String realmGet$mobile();

    String realmGet$parent();

    String realmGet$phone();

    String realmGet$photo();

    String realmGet$postalCode();

    String realmGet$qrCode();

    String realmGet$role();

    String realmGet$state();

    String realmGet$timeZone();

    String realmGet$updatedAt();

    String realmGet$username();

    String realmGet$uuid();

    void realmSet$account(MeAccount account);

    void realmSet$address(String address);

    void realmSet$city(String city);

    void realmSet$country(String country);

    void realmSet$createdAt(String createdAt);

    void realmSet$dob(String dob);

    void realmSet$email(String email);

    void realmSet$firebaseId(String firebaseId);

    void realmSet$firstName(String firstName);

    void realmSet$gender(String gender);

    void realmSet$isAllowNotify(String isAllowNotify);

    void realmSet$lastName(String lastName);

    void realmSet$mobile(String mobile);

    void realmSet$parent(String parent);

    void realmSet$phone(String phone);

    void realmSet$photo(String photo);

    void realmSet$postalCode(String postalCode);

    void realmSet$qrCode(String qrCode);

    void realmSet$role(String role);

    void realmSet$state(String state);

    void realmSet$timeZone(String timeZone);

    void realmSet$updatedAt(String updatedAt);

    void realmSet$username(String username);

    void realmSet$uuid(String uuid);
}
