package com.bravevel.caretel.models;

/**
 * A home screen choice of the home configuration screen.
 */
public class Screen {
    String id;
    String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
