package com.bravevel.caretel.models;

/**
 * Concern type offered on the concern screen.
 */
public class Concern {
    String type;

    public String getType() {
        return type;
    }
}
