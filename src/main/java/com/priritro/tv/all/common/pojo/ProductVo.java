/*
 * Serializable bean for a product. Coin, discount, entity id and name, privilege and deadline are
 * all kept as strings, stored without parsing or checks.
 */
package com.priritro.tv.all.common.pojo;

import java.io.Serializable;

public class ProductVo implements Serializable {
    /**
     * The fixed serialVersionUID keeps serialized instances readable after compatible changes to
     * the class. Java serialization tolerates added or removed fields but not a change in a
     * field's type.
     */
    private static final long serialVersionUID = 1L;
    private String coin;
    private String discount;
    private String entityid;
    private String entityname;
    private String privilege;
    private String deadline;

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getEntityid() {
        return entityid;
    }

    public void setEntityid(String entityid) {
        this.entityid = entityid;
    }

    public String getEntityname() {
        return entityname;
    }

    public void setEntityname(String entityname) {
        this.entityname = entityname;
    }

    public String getPrivilege() {
        return privilege;
    }

    public void setPrivilege(String privilege) {
        this.privilege = privilege;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }
}
