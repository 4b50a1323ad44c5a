/*
 * Holds two series of month-labelled float values, each a list of its own nested type, with no
 * logic; every getter and setter stores or returns the same list reference it was given.
 */
package com.dalvenia.xyy.expressdelivery.model;

import java.util.List;

public class BarChartBean {

    public List<VtDateValueBean> vtDateValue;
    public List<VtDateValueAvgBean> vtDateValueAvg;

    /**
     * Builds its text from each list's own toString; the nested types do not override toString, so
     * elements print in Object's default class-and-hash form, and a null list prints as null.
     */
    @Override
    public String toString() {
        return "BarChartBean{" +
                "vtDateValue=" + vtDateValue +
                ", vtDateValueAvg=" + vtDateValueAvg +
                '}';
    }

    public List<VtDateValueBean> getVtDateValue() {
        return vtDateValue;
    }

    public void setVtDateValue(List<VtDateValueBean> vtDateValue) {
        this.vtDateValue = vtDateValue;
    }

    public List<VtDateValueAvgBean> getVtDateValueAvg() {
        return vtDateValueAvg;
    }

    public void setVtDateValueAvg(List<VtDateValueAvgBean> vtDateValueAvg) {
        this.vtDateValueAvg = vtDateValueAvg;
    }

    /**
     * Has the same two fields as VtDateValueAvgBean but is a separate type, so neither list
     * accepts the other's elements.
     */
    public static class VtDateValueBean {

        public float fValue;
        public String sYearMonth;

        public float getFValue() {
            return fValue;
        }

        public void setfValue(float fValue) {
            this.fValue = fValue;
        }

        public String getSYearMonth() {
            return sYearMonth;
        }

        public void setsYearMonth(String sYearMonth) {
            this.sYearMonth = sYearMonth;
        }

    }

    public static class VtDateValueAvgBean {

        public float fValue;
        public String sYearMonth;

        public float getFValue() {
            return fValue;
        }

        public void setfValue(float fValue) {
            this.fValue = fValue;
        }

        public String getSYearMonth() {
            return sYearMonth;
        }

        public void setsYearMonth(String sYearMonth) {
            this.sYearMonth = sYearMonth;
        }

    }
}
