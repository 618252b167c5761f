/*
 * Runs the configured shell commands either in one SSH shell session or through a temporary bash
 * script on this machine. Remotely, it builds an SSHSource from the settings, can prefix a sudo
 * shell, expands ~ and sends every command in a single shell call. Locally, the static execute
 * methods take the commands as a list or a comma-separated string and wrap them in start and finish
 * echo markers. They then run the script with bash and stream its output, stderr included, up to
 * the finish marker or its end, exiting the JVM with status 1 if a start-failure line appears.
 */
package com.lanveria.gradle.bash.runners

import com.lanveria.gradle.bash.extensions.ShSettings
import com.lanveria.ssh.SSHExec
import com.lanveria.ssh.SSHSource
import com.lanveria.utils.files.delete.Delete

import org.gradle.api.Project

/**
 * This runner runs commands.
 */
class CommandRunner extends BashRunner {

    CommandRunner(ShSettings settings, Project project = null){
        super(settings, project)
    }

    void runLocal() {

        CommandRunner.execute(settings.getCommands(),settings.isSudo())

    }

    void runRemote() {
        SSHSource source = new SSHSource()
        source.configure(SSHSource.SSHConfig.SSH_USER, settings.getSSH_USER())
        source.configure(SSHSource.SSHConfig.SSH_PASSWORD, settings.getSSH_PASSWORD())
        source.configure(SSHSource.SSHConfig.SSH_HOST, settings.getSSH_HOST())
        source.configure(SSHSource.SSHConfig.SSH_PORT, settings.getSSH_PORT())
        // The key path is configured only when non-empty; an empty value leaves key authentication
        // unset.
        if(!settings.getPATH_TO_KEY().isEmpty() ) {
            source.configure(SSHSource.SSHConfig.PATH_TO_KEY, settings.getPATH_TO_KEY())
        }
        try{
            source.connect()
            System.out.println("\tconnected to remote host.")
            SSHExec exec = new SSHExec(source)

            exec.setTimeout(settings.getTimeout())
            System.out.println("\tbegin executing")
            List cmds = new ArrayList()
            if(settings.isSudo()){
                // "sudo su -" opens a root login shell first, so every later command in the same
                // shell call runs inside it.
                cmds.add("sudo su -")
            }
            for (String cmd : settings.getCommands()) {
                // For example, with user dir /home/ci, "ls ~/logs" becomes "ls /home/ci/logs".
                // replaceAll reads its second argument as a replacement pattern, so a $ or
                // backslash in the user dir is interpreted rather than copied.
                String theargs = cmd.replaceAll("~",settings.getUserDir())
                System.out.println("\t\t"+theargs)
                cmds.add(theargs)
            }

            exec.shell(cmds)
            System.out.println("script completion detected. if this script has not finished, you may need to change the time out.")
        } catch (Exception e){
            System.out.println("problem running: " + e.getMessage())
            e.printStackTrace()
            LOG.error("problem running remotely: " + e.getMessage(),e)
            throw e
        } finally {
            source.disconnect()
        }

    }

    /**
     * Joins the commands with commas, for example ["ls -l", "pwd"] becomes "ls -l,pwd", and hands
     * the String overload the commands themselves too, so a command that contains a comma or a
     * bracket stays one line as written.
     */
    static void execute(List<String> script, boolean sudo){

        String cmds = ""
        for (String cmd : script) {
            cmds += cmd +","
        }
        // drop the trailing comma
        if(!cmds.isEmpty() && cmds.lastIndexOf(",") >= cmds.length()-1){
            cmds = cmds.substring(0,cmds.length()-1)
        }
        execute(cmds, sudo, script as String[])
    }

    /**
     * Without cmdsT, the script is split at its commas, after one pair of brackets around it all,
     * as in a list's toString form like "[a, b]", is stripped; so "[a, b]" gives a and b after
     * trimming, and "[ -f x ]" inside a command stays.
     */
    static void execute(String script, boolean sudo,
                        String[] cmdsT = script.replaceFirst(/^\[([\s\S]*)\]$/, '$1').split(",")){
        boolean failed = false
        String[] cmds
        cmds = [
                "echo start"
        ]
        if(sudo){
            // Under sudo, a cd into the JVM's working directory is placed ahead of the user's
            // commands.
            cmds += "cd '" + System.getProperty("user.dir").replace("'", "'\\''") + "'"
        }

        //clean up.
        for(int i = 0; i < cmdsT.length; i++){
            cmds += cmdsT[i].trim()
        }
        if(cmds.size() > 0) {

            cmds += "echo finished"

            System.out.println("executing:" + cmds)
            ShSettings shs = new ShSettings()
            shs.setSudo(sudo)
            shs.setCommands(cmds.toList())

            String path = "deploy.sh"

            // WriteToSh returns the path it actually wrote; that path is the one run and later
            // deleted.
            path = new WriteToSh().write(shs, path)


            // stderr joins stdout, so a script that writes much to it can't block on a full pipe
            Process p = new ProcessBuilder("bash", path).redirectErrorStream(true).start()

            InputStream ins = p.getInputStream()
            String m = ""
            boolean fin = false
            // echo the output line by line until the closing marker or the end of the output is read
            while (!fin) {
                // Each read yields one byte as a char. m holds the current line and is printed and
                // reset at each newline.
                int c = ins.read()
                String t = c < 0 ? "" : "" + (char) c
                m += t
                // This matches when the line so far is exactly "finished", the closing echo, so the
                // loop ends before that line's newline; it also ends where the script stopped first.
                if (m.equals("finished") || c < 0) {
                    fin = true
                }
                // Both markers must appear on the same line to count as a failure.
                if(m.contains("HDAP:") && m.contains("Failed to start.")){
                    failed = true
                }
                if (t.equals("\n") || fin) {
                    System.out.print(m)
                    m = ""
                }
            }
            p.waitFor()
            p.closeStreams()

            new Delete().file(path)

        } else {
            System.out.println("nothing to execute.")
        }
        System.out.println(">>finished executing.")

        if(failed){
            // The script has already been deleted, so exiting with status 1 fails the whole
            // process.
            System.exit(1)
        }

    }


}
