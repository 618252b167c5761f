/*
 * Runs CommandRunner with this task's settings and project as its Gradle action.
 */
package com.lanveria.gradle.bash.tasks

import com.lanveria.gradle.bash.runners.CommandRunner
import org.gradle.api.tasks.TaskAction

class ExecuteCommands extends BaseBashTask {

    @TaskAction
    void run() {
        new CommandRunner(settings, project).run()
    }
}
