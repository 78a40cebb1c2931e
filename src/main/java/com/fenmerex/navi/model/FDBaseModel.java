package com.fenmerex.navi.model;

import java.io.Serializable;

/**
 * Base of the app's data models.
 */
public class FDBaseModel implements Serializable {
}
