/*
 * Serializable pair of one GongShi and a list of PeiJian; the list is held as given, not copied,
 * so changes the caller makes to it show through.
 */
package com.melranex.imkakajishi.model;

import java.io.Serializable;
import java.util.ArrayList;

public class BaoJiaList implements Serializable {
    private GongShi gongshi;
    private ArrayList<PeiJian> peijians;

    public GongShi getGongshi() {
        return gongshi;
    }

    public void setGongshi(GongShi gongshi) {
        this.gongshi = gongshi;
    }

    public ArrayList<PeiJian> getPeijians() {
        return peijians;
    }

    public void setPeijians(ArrayList<PeiJian> peijians) {
        this.peijians = peijians;
    }
}
