package com.bravevel.caretel.models;

/**
 * An entry of the intake family history, listed under "family".
 */
public class FamilyMember {
    String name;
    String relationship;
    String status;

    public String getName() {
        return name;
    }

    public String getRelationship() {
        return relationship;
    }

    public String getStatus() {
        return status;
    }
}
