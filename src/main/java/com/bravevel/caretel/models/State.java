/*
 * A SpinnerPreset subtype with no members of its own, used as the element type of the state list.
 */
package com.bravevel.caretel.models;

public class State extends SpinnerPreset {
    public State(){

    }

}
