/*
 * Mutable pair of a serial number and a report name, both strings. Each stays null until its
 * setter runs.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.module_pack;

public class ReportListData {

    private String s_no;
    private String report_name;

    public String getReport_name() {
        return report_name;
    }

    public void setReport_name(String report_name) {
        this.report_name = report_name;
    }

    public String getS_no() {
        return s_no;
    }

    public void setS_no(String s_no) {
        this.s_no = s_no;
    }
}
