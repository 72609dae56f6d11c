/*
 * A plain holder for a service base's id and name, read and written only through its getters and
 * setters.
 */
package com.qd.data;

/** A service base: its id and name. */
public class ServiceBaseVo {
    private String baseId;
    private String baseName;

    public String getBaseId() {
        return baseId;
    }

    public void setBaseId(String baseId) {
        this.baseId = baseId;
    }

    public String getBaseName() {
        return baseName;
    }

    public void setBaseName(String baseName) {
        this.baseName = baseName;
    }
}
