package com.bravevel.caretel.models;

/**
 * Image attached to an inbox message. No field of it is read yet.
 */
public class Images {
}
