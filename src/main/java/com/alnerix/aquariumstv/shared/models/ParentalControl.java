/*
 * Holds the title of one of a card's parental-control entries.
 */
package com.alnerix.aquariumstv.shared.models;

import java.io.Serializable;

public class ParentalControl implements Serializable {
    private String title;

    public String getTitle() { return title; }
}
