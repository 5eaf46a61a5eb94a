package com.bravevel.caretel.models;

/**
 * Detail item of a favourite form category. No field of it is read yet.
 */
public class FavouriteCategoryDetails {
}
