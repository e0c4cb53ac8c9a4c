/*
 * Holds a country's dialling zone, a phone-number matching rule kept as a regex string, and a
 * first letter, each with a plain getter and setter.
 */
package com.melvivan.entities;

public class CountryBean {

    private String zone;   // 区号
    private String rule;    // 手机号比对规则（正则）
    private String firstLeter;

    public CountryBean() {
    }

    public String getFirstLeter() {
        return firstLeter;
    }

    public String getRule() {
        return rule;
    }

    public String getZone() {
        return zone;
    }

    public void setFirstLeter(String firstLeter) {
        this.firstLeter = firstLeter;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    @Override
    public String toString() {
        // Prints only rule and zone; firstLeter is left out of the text.
        return "Country = " +
                "[" + "rule = " + rule +
                "," + "zone = " + zone + "]";
    }
}
