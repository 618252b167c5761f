/*
 * Builds a shell script at the given path from the settings' commands, deleting any earlier file
 * first so lines are not appended to stale content. When sudo is set, the commands are wrapped in
 * a 'sudo su - <<EOF' here-document closed by EOF.
 */
package com.lanveria.gradle.bash.runners

import com.lanveria.gradle.bash.extensions.ShSettings
import com.lanveria.utils.files.append.Append
import com.lanveria.utils.files.delete.Delete

/**
 * Each command put the shell command in the .sh file
 */
class WriteToSh {

    /**
     * Write each line of a command to the file.
     *
     * @param settings The sh ext. settings
     * @param path The path to the .sh file
     * @return The path to the .sh file with all the commands in it.
     */
    String write(ShSettings settings, String path) {

        new Delete().file(path)

        if (settings.isSudo()) {
            new Append().line('sudo su - <<EOF').toFile(path)
            System.out.println('\t\tsudo su -')
        }

        for (String cmd in settings.getCommands()) {
            // Every '~' is replaced with the user dir, so 'cd ~/x' with user dir /home/u becomes
            // 'cd /home/u/x'.
            String theargs = cmd.replaceAll('~', settings.getUserDir())
            System.out.println('\t\t' + theargs)
            new Append().line(theargs).toFile(path)
        }

        if (settings.isSudo()) {
            new Append().line('EOF').toFile(path)
        }

        return path
    }

}
