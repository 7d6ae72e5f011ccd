package com.zalrobex.tutarifa.clean.tracking;

/**
 * An item the user looked at (for example a plan), sent to analytics as a "view_item" event: its
 * id, name and category (the content type).
 */
public class Item {

    private final String id;
    private final String name;
    private final String category;

    public Item(String id, String name, String category) {
        this.id = id;
        this.name = name;
        this.category = category;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }
}
