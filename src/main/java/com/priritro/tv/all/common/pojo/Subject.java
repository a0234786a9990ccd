/*
 * Holds a subject's name through a read-only getter.
 */
package com.priritro.tv.all.common.pojo;

public class Subject {
    private String name;

    public String getName() {
        return name;
    }
}
