package com.lanveria.gradle.git.plugin;

import com.lanveria.gradle.TotePlugin;
import com.lanveria.gradle.git.extensions.GitSettings;
import com.lanveria.gradle.git.tasks.PushVersionTask;

import org.gradle.api.Project;

public class GitPlugin extends TotePlugin {

    @Override
    public void apply(Project project) {

        // Applies tote.version first when it is not already present.
        dependsOnPlugin(project, "tote.version");

        // The project is handed to the settings right after creation; that setProject override
        // then loads the properties file.
        project.getExtensions().create("git", GitSettings.class);
        project.getTasks().create("pushVersion", PushVersionTask.class);

        ((GitSettings)project.getExtensions().findByName("git")).setProject(project);
    }
}
