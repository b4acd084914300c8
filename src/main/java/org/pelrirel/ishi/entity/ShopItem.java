/*
 * Lists six fixed store offers, each with a sku, an icon name, an optional ribbon, a price, a
 * quantity and a bonus, and finds an offer by its sku.
 */
package org.pelrirel.ishi.entity;

public enum ShopItem {
    OFFER1("offer_1", "offer5", null, 2.99, 1000, 0),
    OFFER2("offer_2", "offer4", null, 4.99, 2000, 0),
    OFFER3("offer_3", "offer3", "ribbon_hot", 9.99, 4000, 500),
    OFFER4("offer_4", "offer2", null, 19.99, 8000, 2000),
    OFFER5("offer_5", "offer1", null, 49.99, 22000, 4000),
    OFFER6("offer_6", "offer1", "ribbon_best", 49.99, 22000, 8000);

    private String sku;
    private String icon;
    private int bonus;
    private String ribbon;
    private double price;
    private int quantity;

    /**
     * The arguments come in a different order from the fields, with ribbon before price and bonus
     * last; ribbon is null where an offer shows none.
     */
    ShopItem(String sku, String icon, String ribbon, double price, int quantity, int bonus) {
        this.sku = sku;
        this.icon = icon;
        this.bonus = bonus;
        this.ribbon = ribbon;
        this.price = price;
        this.quantity = quantity;
    }

    public String sku() {
        return sku;
    }

    public String icon() {
        return icon;
    }

    public int bonus() {
        return bonus;
    }

    public String ribbon() {
        return ribbon;
    }

    public double price() {
        return price;
    }

    public int quantity() {
        return quantity;
    }

    /**
     * Searches the declared values in order; an unknown or null sku returns null, because equals
     * is called on each stored sku.
     */
    public static ShopItem getItem(final String sku) {
        ShopItem[] values = values();

        for(int i = 0; i < values.length; i++) {
            if(values[i].sku().equals(sku)) {
                return values[i];
            }
        }
        return null;
    }
}
