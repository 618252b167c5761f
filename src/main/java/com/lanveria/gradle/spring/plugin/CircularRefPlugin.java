/*
 * Registers a springBeanSettings extension and a checkApplicationContext task on the project, then
 * makes processResources depend on that task so the context check runs first whenever resources
 * are processed.
 */
package com.lanveria.gradle.spring.plugin;

import com.lanveria.gradle.TotePlugin;
import com.lanveria.gradle.spring.extensions.SpringBeanSettings;
import com.lanveria.gradle.spring.tasks.AppContextCheck;

import org.gradle.api.Project;
import org.gradle.api.Task;

public class CircularRefPlugin extends TotePlugin {
    public CircularRefPlugin() {
    }

    @Override
    public void apply(Project project) {
        // The java plugin is what supplies the processResources task looked up below.
        dependsOnPlugin(project, "java");

        project.getExtensions().create("springBeanSettings", SpringBeanSettings.class);

        project.getTasks().create("checkApplicationContext", AppContextCheck.class);

        // run the application context check before resources are processed
        Task pr = project.getTasks().getByName("processResources");
        if (pr != null) {
            pr.dependsOn(project.getTasks().getByName("checkApplicationContext"));
        }
    }
}
