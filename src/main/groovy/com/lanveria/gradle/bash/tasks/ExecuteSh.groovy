/*
 * Copies shell scripts to a host with ScpRunner, then runs each with CommandRunner, one pass per
 * comma-separated entry in the files setting.
 */
package com.lanveria.gradle.bash.tasks

import com.lanveria.gradle.bash.extensions.ShSettings
import com.lanveria.gradle.bash.runners.CommandRunner
import com.lanveria.gradle.bash.runners.ScpRunner
import com.lanveria.utils.ToteUtils
import com.lanveria.utils.explode.ExplodePojo
import com.lanveria.utils.fill.FillPojo
import org.gradle.api.tasks.TaskAction

class ExecuteSh extends BaseBashTask {

    @TaskAction
    void run() {
        System.out.println("running: " + settings.getFiles())

        //todo we should have a way to bypass this
        setCopyScript(true)
        // The setCopyScript call above also triggers checkOverride, so the commands written below
        // go into this task's copy. The split does no trimming, so spaces after commas stay in the
        // names.
        String[] fs = settings.getFiles().split(',')
        for (String file in fs) {
            new ScpRunner(settings, project).run()
            ArrayList commands = new ArrayList()
            String dd = settings.getDESTINATION_DIR()
            if (dd.equals('~'))
                dd = "/home/" + settings.getSSH_USER()
            commands.add("cd " + dd)
            String fileName = new File(filePath(file)).getName()
            // For example, user ci, DESTINATION_DIR ~, sudo on, args x and file a.sh give "cd
            // /home/ci" then "sudo bash a.sh x".
            commands.add((settings.isSudo() ? "sudo " : "") + "bash " + fileName + (settings.getArgs().isEmpty() ? "" : (" " + settings.getArgs())))
            settings.setCommands(commands)
            ShSettings temp = new ShSettings()
            new FillPojo(temp).with(new ExplodePojo(settings).explode())
            // The sudo choice is already in the command text, so the copy handed to CommandRunner
            // has sudo cleared.
            temp.setSudo(false)
            new CommandRunner(temp, project).run()
        }

    }

    protected String filePath(String file) {
        String fp = ToteUtils.getFilePath(file)
        LOG.debug("found file: " + fp)
        return fp
    }
}
