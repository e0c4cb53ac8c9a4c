/*
 * Describes a riding light's state: whether it is selected, and which of eight fixed lighting
 * modes applies, each mode carrying a numeric index and a display label.
 */
package com.melvivan.entities;

/**
 * 骑行灯实体
 */
public class ScooterLights {
    public boolean selected;
    public LightsMode mLightMode;

    public enum LightsMode{
        MONOCHROME_BREATHING(0,"单色呼吸"),
        MONOCHROME_RIPE(1,"单色水波纹"),
        MONOCHROME_METEOR(2,"单色流星"),
        MONOCHROME_BIDIRECTIONAL_FLOW(3,"单色双向流水"),
        TWO_COLOR_GRADUAL_BREATHING(4,"双色渐变呼吸"),
        TWO_COLOR_GRADUAL_FLOWING(5,"双色渐变流水"),
        COLOURFUL_BREATHING(6,"多彩呼吸"),
        COLOURFUL_FLOWING(7,"多彩流水");
        private String des;
        private int index;
        /**
         * Each index given here matches the constant's ordinal, from 0 for MONOCHROME_BREATHING up
         * to 7 for COLOURFUL_FLOWING; reordering the constants changes ordinal() but not
         * getIndex().
         */
        LightsMode(int index,String des) {
            this.index = index;
            this.des = des;
        }

        public String getDes() {
            return des;
        }

        public int getIndex() {
            return index;
        }

        @Override
        public String toString() {
            return "LightsMode{" +
                    "index=" + index +
                    ", des='" + des + '\'' +
                    '}';
        }
    }

    /**
     * mLightMode prints through LightsMode.toString, or as null when unset.
     */
    @Override
    public String toString() {
        return "ScooterLights{" +
                "selected=" + selected +
                ", mLightsMode=" + mLightMode +
                '}';
    }
}
