/*
 * Holds an online flag as an int, a face-sign boolean and a face liveness action type string, each
 * with a plain getter and setter.
 */
package com.melranex.imkakajishi.model;

public class OnlineStatus {
    /**
     * Because online is an int, any value can be stored, not only 0 or 1.
     */
    private int online;
    private boolean facesigned;
    private String facelivenessactiontype;

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public boolean isFacesigned() {
        return facesigned;
    }

    public void setFacesigned(boolean facesigned) {
        this.facesigned = facesigned;
    }

    public String getFacelivenessactiontype() {
        return facelivenessactiontype;
    }

    public void setFacelivenessactiontype(String facelivenessactiontype) {
        this.facelivenessactiontype = facelivenessactiontype;
    }
}
