/*
 * Mutable holder that pairs an area code with an area label; either value can be replaced after
 * construction through its setter.
 */
package com.sybevo.dev.gongsapd.result.common;

public class ActiveAreaResult {
    private String resultAreaCode;
    private String resultArea;

    /**
     * The label-only constructor leaves resultAreaCode null, so code that reads the code must
     * allow for entries built this way.
     */
    public ActiveAreaResult(String resultArea) {
        this.resultArea = resultArea;
    }

    public ActiveAreaResult(String resultAreaCode, String resultArea) {
        this.resultAreaCode = resultAreaCode;
        this.resultArea = resultArea;
    }


    public String getResultAreaCode() {
        return resultAreaCode;
    }

    public void setResultAreaCode(String resultAreaCode) {
        this.resultAreaCode = resultAreaCode;
    }

    public String getResultArea() {
        return resultArea;
    }

    public void setResultArea(String resultArea) {
        this.resultArea = resultArea;
    }
}
