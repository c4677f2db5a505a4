/*
 * Declares a getter and setter for each of ten String fields of an account-status record, using
 * Realm's realmGet$/realmSet$ proxy accessor naming for model fields.
 */
package io.realm;

public interface AccountStatusRealmProxyInterface {
    String realmGet$address();

    String realmGet$city();

    String realmGet$currency();

    String realmGet$fcmBroadcastTopic();

    String realmGet$guardCallCentre();

    String realmGet$locale();

    String realmGet$name();

    String realmGet$state();

    String realmGet$timezone();

    String realmGet$uuid();

    /**
     * Each setter takes the same String type that its matching getter returns.
     */
    void realmSet$address(String address);

    void realmSet$city(String city);

    void realmSet$currency(String currency);

    void realmSet$fcmBroadcastTopic(String fcmBroadcastTopic);

    void realmSet$guardCallCentre(String guardCallCentre);

    void realmSet$locale(String locale);

    void realmSet$name(String name);

    void realmSet$state(String state);

    void realmSet$timezone(String timezone);

    void realmSet$uuid(String uuid);
}
