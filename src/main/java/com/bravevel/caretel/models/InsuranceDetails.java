package com.bravevel.caretel.models;

/**
 * Insurance details of the signed-in user, kept in Session as JSON. No field of it is read yet.
 */
public class InsuranceDetails {
}
