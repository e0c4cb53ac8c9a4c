/*
 * Carries a message made of a mileage string, a url and a type. The enum has one constant, COURSE,
 * whose raw value is the lower-case text course.
 */
package com.melvivan.entities;

public class RidingMoonMsg {
    public String currentMileage;
    public String url;
    public RidingMoonType type;
    public enum RidingMoonType{
        COURSE("course");
        String rawValue;
        RidingMoonType(String value){
            rawValue = value;
        }
        public String getRawValue(){
            return rawValue;
        }
        /**
         * Returning rawValue makes string concatenation, such as the outer toString, show course
         * rather than the constant name COURSE.
         */
        @Override
        public String toString() {
            return rawValue;
        }
    }

    @Override
    public String toString() {
        return "RidingMoonMsg{" +
                "currentMileage='" + currentMileage + '\'' +
                ", url='" + url + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
