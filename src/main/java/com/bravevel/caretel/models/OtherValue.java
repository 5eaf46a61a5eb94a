/*
 * Subclasses SpinnerPreset without adding members, carrying only inherited state.
 */
package com.bravevel.caretel.models;

public class OtherValue extends SpinnerPreset {

}
