/*
 * Plain holder for an event place: name, address and integer coordinates.
 */
package com.fenmerex.fdnavimanager.bean;

public class FDGenericEventInfo {
    public String name = "";
    public String address = "";
    public int lat;
    public int lon;
}
