/*
 * Getter and setter pairs for two string fields, number and name.
 */
package io.realm;

public interface BlockedNumberRealmProxyInterface {
    public String realmGet$number();
    public void realmSet$number(String number);
    public String realmGet$name();
    public void realmSet$name(String name);
}
