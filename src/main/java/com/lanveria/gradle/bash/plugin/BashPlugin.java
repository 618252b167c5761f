package com.lanveria.gradle.bash.plugin;

import com.lanveria.gradle.TotePlugin;
import com.lanveria.gradle.bash.extensions.ShSettings;
import com.lanveria.gradle.bash.tasks.ExecuteCommands;
import com.lanveria.gradle.bash.tasks.ExecuteSh;

import org.gradle.api.Project;

/**
 * Bash extensions
 */
public class BashPlugin extends TotePlugin {

    @Override
    public void apply(Project project) {

        // The "bash" extension is created before the "sh" and "bashcmd" tasks. Gradle rejects a
        // second extension or task with the same name, so this can run only once per project.
        project.getExtensions().create("bash", ShSettings.class);
        project.getTasks().create("sh", ExecuteSh.class);
        project.getTasks().create("bashcmd", ExecuteCommands.class);

    }

}
