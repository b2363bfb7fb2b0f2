/*
 * Mutable pair of an area index and an area name, both settable after construction.
 */
package com.sybevo.dev.gongsapd.result.common;

public class MasterAreaInfo {
    private String c_area_idx;
    private String c_area_nm;

    /**
     * The name-only constructor leaves c_area_idx null until setC_area_idx is called.
     */
    public MasterAreaInfo(String c_area_nm) {
        this.c_area_nm = c_area_nm;
    }

    public MasterAreaInfo(String c_area_idx, String c_area_nm) {
        this.c_area_idx = c_area_idx;
        this.c_area_nm = c_area_nm;
    }

    public String getC_area_idx() {
        return c_area_idx;
    }

    public void setC_area_idx(String c_area_idx) {
        this.c_area_idx = c_area_idx;
    }

    public String getC_area_nm() {
        return c_area_nm;
    }

    public void setC_area_nm(String c_area_nm) {
        this.c_area_nm = c_area_nm;
    }
}
