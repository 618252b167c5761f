/*
 * Base Gradle plugin whose helper applies another plugin to a project by id, but only when that
 * plugin is not already applied.
 */
package com.lanveria.gradle;

import org.gradle.api.Plugin;
import org.gradle.api.Project;

public abstract class TotePlugin implements Plugin<Project> {

    protected void dependsOnPlugin(Project project, String plugin) {
        dependsOnPlugin(project, plugin, true);
    }
    protected void dependsOnPlugin(Project project, String plugin, boolean applyIfNot) {
        // With applyIfNot false nothing happens, whether the plugin is present or not.
        if(project.getPlugins().findPlugin(plugin) == null && applyIfNot) {
            project.getPlugins().apply(plugin);
        }
    }
}
