/*
 * BaseResponse subtype carrying a mutable list of Pet entries; getPets returns null until setPets
 * runs.
 */
package com.melranex.imkakajishi.model;

import java.util.ArrayList;

public class NearbyResponse extends BaseResponse {
    private ArrayList<Pet> pets;

    public ArrayList<Pet> getPets() {
        return pets;
    }

    public void setPets(ArrayList<Pet> pets) {
        this.pets = pets;
    }
}
