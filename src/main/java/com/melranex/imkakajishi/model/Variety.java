/*
 * Serializable holder where varietyId, petId and index can only be set, while name has both a
 * getter and a setter; ids read 0 when unset.
 */
package com.melranex.imkakajishi.model;

import java.io.Serializable;

public class Variety implements Serializable {
    private int varietyId;
    private int petId;
    private String name;
    private String index;

    public void setVarietyId(int varietyId) {
        this.varietyId = varietyId;
    }

    public void setPetId(int petId) {
        this.petId = petId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIndex(String index) {
        this.index = index;
    }
}
