package com.bravevel.caretel.models;

import java.util.ArrayList;

/**
 * A coordinator in the coordinator list; the wrapper holds the entries, of this same type, under
 * "coordinators".
 */
public class Coordinator {
    ArrayList<Coordinator> coordinators;
    String coordinator_name;
    String email;
    String org_name;
    String attending_technician;
    String busy;

    public ArrayList<Coordinator> getCoordinators() {
        return coordinators;
    }

    public String getCoordinator_name() {
        return coordinator_name;
    }

    public String getEmail() {
        return email;
    }

    public String getOrg_name() {
        return org_name;
    }

    public String getAttending_technician() {
        return attending_technician;
    }

    public String getBusy() {
        return busy;
    }
}
