/*
 * City is a SpinnerPreset with no members of its own.
 */
package com.bravevel.caretel.models;

public class City extends SpinnerPreset {

}
