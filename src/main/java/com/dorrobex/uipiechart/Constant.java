/*
 * Fallback pixel size PieView.onMeasure gives any side measured AT_MOST.
 */
package com.dorrobex.uipiechart;

public class Constant {
    /**
     * 默认宽 600
     */
    public static final int DEFAULT_WIDTH = 600;
    /**
     * 默认高 600
     */
    public static final int DEFAULT_HEIGHT = 600;
}
