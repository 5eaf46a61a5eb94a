/*
 * A SpinnerPreset subtype that adds no members, giving relationship entries their own type.
 */
package com.bravevel.caretel.models;

public class RelationShip extends SpinnerPreset {
}
