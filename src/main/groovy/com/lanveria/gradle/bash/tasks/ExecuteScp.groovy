/*
 * Runs ScpRunner with this task's settings and project as its Gradle action.
 */
package com.lanveria.gradle.bash.tasks

import com.lanveria.gradle.bash.runners.ScpRunner
import org.gradle.api.tasks.TaskAction

class ExecuteScp extends BaseBashTask {

    @TaskAction
    void run() {
        new ScpRunner(settings, project).run()
    }
}
