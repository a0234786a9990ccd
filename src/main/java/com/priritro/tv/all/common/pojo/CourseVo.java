/*
 * Holds a single CmsVideoVo. The field is package-private, so classes in this package can read it
 * without the getter.
 */
package com.priritro.tv.all.common.pojo;

public class CourseVo {
    CmsVideoVo cmsVideoExt;

    public CmsVideoVo getCmsVideoExt() {
        return cmsVideoExt;
    }

    public void setCmsVideoExt(CmsVideoVo cmsVideoExt) {
        this.cmsVideoExt = cmsVideoExt;
    }
}
