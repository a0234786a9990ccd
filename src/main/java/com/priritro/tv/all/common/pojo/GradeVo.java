/*
 * Holds one grade with its subject: a grade id and name, a subject id and name, and a separate id.
 * Objects are stored through FinalDb.
 */
package com.priritro.tv.all.common.pojo;

import net.tsz.afinal.annotation.sqlite.Id;

/**
 * 年级/科目. Saved with FinalDb, keyed by gradeid.
 */
public class GradeVo {
    @Id
    private String gradeid;
    private String gradename;
    private String subjectid;
    private String subjectname;
    private String id;

    public String getGradeid() {
        return gradeid;
    }

    public String getGradename() {
        return gradename;
    }

    public String getSubjectid() {
        return subjectid;
    }

    public String getSubjectname() {
        return subjectname;
    }

    public String getId() {
        return id;
    }
}
