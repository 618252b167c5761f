/*
 * Copies a comma-separated list of files, either locally into the destination directory or to a
 * remote host over SSH. Locally, each non-empty entry is resolved through filePath and copied with
 * Copy. Remotely, one SSHSource is configured from the settings and connected, and each file is
 * uploaded to the remote home directory. When the destination differs from home, the file is then
 * moved there by a shell session. The connection is closed in finally whether or not the transfers
 * succeed; a failed transfer stops the rest and fails the run.
 */
package com.lanveria.gradle.bash.runners

import com.lanveria.gradle.bash.extensions.ShSettings
import com.lanveria.ssh.SSHExec
import com.lanveria.ssh.SSHSource
import com.lanveria.ssh.ToteSCP
import com.lanveria.utils.files.copy.Copy
import org.gradle.api.Project

class ScpRunner extends BashRunner {
    ScpRunner(ShSettings settings) {
        super(settings)
    }

    ScpRunner(ShSettings settings, Project project) {
        super(settings, project)
    }

    @Override
    void runLocal() {

        // Splitting "a,,b" yields an empty middle entry, which the check below skips; entries are
        // not trimmed, so spaces around commas stay part of the name.
        String[] files = settings.getFiles().split(',')
        for (String file in files) {
            if (!file.isEmpty()) {
                System.out.println('copying: ' + file + ' to : ' + settings.getDESTINATION_DIR())
                new Copy(filePath(file)).toDir(settings.getDESTINATION_DIR())
            }
        }

    }

    @Override
    void runRemote() {
        String[] files = settings.getFiles().split(',')

        SSHSource source = getSource()
        source.configure(SSHSource.SSHConfig.SSH_USER, settings.getSSH_USER())
        source.configure(SSHSource.SSHConfig.SSH_PASSWORD, settings.getSSH_PASSWORD())
        source.configure(SSHSource.SSHConfig.SSH_HOST, settings.getSSH_HOST())
        source.configure(SSHSource.SSHConfig.SSH_PORT, settings.getSSH_PORT())

        // The key path is configured only when it is non-empty, so an empty setting leaves the key
        // option unset.
        if (!settings.getPATH_TO_KEY().isEmpty())
            source.configure(SSHSource.SSHConfig.PATH_TO_KEY, settings.getPATH_TO_KEY())
        try {
            source.connect()
            System.out.println('\tconnected to remote host, transferring file.')
            for (String file in files) {
                if (!file.isEmpty()) {
                    String fp = filePath(file)
                    String fileName = new File(fp).getName()
                    if (settings.isCopyScript()) fixcrlf(file)
                    System.out.println('\tbegin copy: ' + fp)
                    // A new copier on the connected source is obtained for every file, with isSftp
                    // passed to getCopy each time.
                    ToteSCP cp = getCopy(settings.isSftp(), source)
                    cp.file(fp).toDir('~').cp()
                    System.out.println('\tcopied to remote home directory')
                    // The move is skipped when the destination is empty, '~', or the same as the
                    // user dir, since the upload already placed the file in home.
                    if (!settings.getDESTINATION_DIR().isEmpty() &&
                            !settings.getDESTINATION_DIR().equals('~') &&
                            !settings.getUserDir().equals(settings.getDESTINATION_DIR())) {
                        //move it from the remote home directory to the destination directory
                        SSHExec exec = getExec(source)
                        ArrayList commands = []
                        commands.add('sudo su -')
                        // The relative mv below relies on the uploaded file sitting in
                        // /home/<SSH_USER> after the copy to '~'.
                        commands.add('cd /home/' + settings.getSSH_USER())
                        commands.add('mv ' + fileName + ' ' + settings.getDESTINATION_DIR() + '/' + fileName)
                        System.out.println('\tgetting ready to move to destination directory.')
                        exec.shell(commands)
                        System.out.println('\tmoved.')
                    }
                }
            }
        } catch (Exception e) {
            // An exception on any file stops the remaining files; it is printed, logged and
            // rethrown, so the task fails.
            System.out.println('problem running: ' + e.getMessage())
            e.printStackTrace()
            LOG.error("problem running remotely: " + e.getMessage(), e)
            throw e
        }finally {
            source.disconnect()
        }
    }
}
