/*
 * Base for project extensions: setting the project stores it and then calls init, so a subclass
 * can load its data once a project is known.
 */
package com.lanveria.gradle;

import org.gradle.api.Project;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ToteSettings {

    protected final Logger LOG = LoggerFactory.getLogger(getClass());
    protected Project project;

    public Project getProject() {
        return project;
    }

    public void setProject(Project project) {
        this.project = project;
        // init runs after the field is assigned, so it can rely on getProject.
        init();
    }

    protected abstract void init();
}
