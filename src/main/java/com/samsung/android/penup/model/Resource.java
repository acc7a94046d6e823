/*
 * Model records share an id getter and a public clone, widening Object's protected one.
 */
package com.samsung.android.penup.model;

public interface Resource extends Cloneable {
    String getId();
    Resource clone();
}
