/*
 * Base Gradle task class that gives each subclass a logger named after its runtime class.
 */
package com.lanveria.gradle;

import org.gradle.api.DefaultTask;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ToteDefaultTask extends DefaultTask {

    protected final Logger LOG = LoggerFactory.getLogger(getClass());

}
