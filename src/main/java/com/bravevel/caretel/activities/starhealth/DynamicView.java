/*
 * Declares an empty public class with no fields or methods.
 */
package com.bravevel.caretel.activities.starhealth;

public class DynamicView {

}
