/*
 * Holds a teacher's name through a read-only getter.
 */
package com.priritro.tv.all.common.pojo;

public class TeacherVo {
    private String name;

    public String getName() {
        return name;
    }
}
