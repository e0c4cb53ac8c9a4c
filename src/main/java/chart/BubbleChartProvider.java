package chart;

import chartdata.BubbleData;

/**
 * Bubble charts supply their BubbleData through this provider.
 */
public interface BubbleChartProvider extends ChartDataProvider {
    BubbleData getBubbleData();
}
