package com.yammer.metrics.core;

/**
 * A mix-in interface for a metric which can be summarized via maximum, minimum,
 * mean, standard deviation and sum.
 */
public interface Summarizable {
    /**
     * Returns the maximum value in the sample.
     * 
     * @return the maximum value in the sample
     */
    double max();

    /**
     * Returns the minimum value in the sample.
     * 
     * @return the minimum value in the sample
     */
    double min();

    /**
     * Returns the mean of the sample.
     * 
     * @return the mean of the sample
     */
    double mean();

    /**
     * Returns the standard deviation of the sample.
     * 
     * @return the standard deviation of the sample
     */
    double stdDev();
    
    /**
     * Returns the total sum of the sample.
     *
     * @return the total sum of the sample
     */
    double sum();
}
