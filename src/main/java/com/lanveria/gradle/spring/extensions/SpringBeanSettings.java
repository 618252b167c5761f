/*
 * Spring settings holding one application context path, relative and defaulting under
 * src/main/resources, plus an optional file collection. init does nothing, so setting the project
 * only stores it.
 */
package com.lanveria.gradle.spring.extensions;

import com.lanveria.gradle.ToteSettings;

import org.gradle.api.file.FileCollection;

public class SpringBeanSettings extends ToteSettings {

    private String applicationContext = "src/main/resources/applicationContext.xml";
    /**
     * Remains null until a build script sets it.
     */
    private FileCollection applicationContexts;

    public SpringBeanSettings() {
    }

    @Override
    protected void init() {

    }

    public String getApplicationContext() {
        return applicationContext;
    }

    public void setApplicationContext(String applicationContext) {
        this.applicationContext = applicationContext;
    }

    public FileCollection getApplicationContexts() {
        return applicationContexts;
    }

    public void setApplicationContexts(FileCollection applicationContexts) {
        this.applicationContexts = applicationContexts;
    }
}
