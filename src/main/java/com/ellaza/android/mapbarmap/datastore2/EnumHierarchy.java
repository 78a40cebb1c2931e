package com.ellaza.android.mapbarmap.datastore2;

/**
 * Level of a data package in the list: a province (also the nationwide base and camera packages)
 * or a city of one.
 */
public enum EnumHierarchy {
    Province, City
}
