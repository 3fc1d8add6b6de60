/*
 * Empty Serializable base type extended by FindBusinessModel and FindProductModel.
 */
package com.galrinix.aftt.model;

import java.io.Serializable;

public class FindHeadModel implements Serializable {
}
