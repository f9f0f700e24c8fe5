/*
 * Holds one purchasable item: its googleID and amazonID, display name, defaultPrice, isManaged
 * flag and an integer value, all public and all set by the constructor.
 */
package com.sytera.billing;

public class IAP {
    public String googleID, amazonID, name, defaultPrice;
    public boolean isManaged;
    public int value;

    public IAP(String googleID, String amazonID, String name, String defaultPrice, boolean isManaged, int value) {
        this.googleID = googleID;
        this.amazonID = amazonID;
        this.name = name;
        this.defaultPrice = defaultPrice;
        this.isManaged = isManaged;
        this.value = value;
    }
}
