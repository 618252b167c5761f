/*
 * Runs the tote.bash plug-in end to end: each test writes a build script into a fresh GradleBuild
 * folder, runs tasks through the installed gradle and asserts on the merged output, the exit code
 * or the files left behind. The local cases work inside the build folder. The remote cases read
 * the results straight from /home/totessh, so they only pass when the test runs on the same
 * machine as that sshd.
 */
package com.lanveria.gradle

import org.junit.Test

/**
 * The remote cases need the sshd that .ci/sshd starts on 127.0.0.1:2222 for the user totessh.
 */
class BashJobTest {
    /**
     * Single quotes keep $1 and $(pwd) for bash. The trailing \r\n matters: the remote test
     * expects the copied hello.sh to equal this text with every \r removed.
     */
    static final String SCRIPT = 'echo "hello $1 from $(pwd)"\r\n'

    @Test
    void runsScriptAndCommandsLocally() {
        // \$projectDir is escaped so that Gradle resolves it, not this test; the expected line
        // below shows the script runs with <build dir>/out as its working folder and 'world' as
        // $1.
        GradleBuild build = new GradleBuild("""apply plugin: 'tote.bash'
bash { sudo = false; files = 'hello.sh'; DESTINATION_DIR = "\$projectDir/out"; args = 'world'; commands = ['echo one', 'echo two'] }
""")
        build.file('hello.sh', SCRIPT)
        String out = build.gradle('sh', 'bashcmd').output
        assert out.contains("hello world from ${build.dir.canonicalPath}/out")
        // 'one\ntwo\n' in one piece shows the commands run in their listed order with nothing
        // printed between them.
        assert out.contains('one\ntwo\n')
    }

    @Test
    void localCommandsStayAsWrittenAndEndWithTheScript() {
        // The commands carry a comma, an && chain, a 70000-character write to stderr and a final
        // exit 0; the task must still exit 0, and 'echo one, two' must print whole rather than
        // split at the comma.
        GradleBuild build = new GradleBuild("""apply plugin: 'tote.bash'
bash { sudo = false; commands = ['echo one, two', '[ -d . ] && echo three', 'printf %070000d 0 >&2', 'exit 0'] }
task other(type: com.lanveria.gradle.bash.tasks.ExecuteCommands) { settings = new com.lanveria.Tote().add('commands', ['echo other']) }
""")
        assert build.gradle('bashcmd').exit == 0
        assert build.output.contains('one, two\nthree\n')
        // Only bashcmd is run, so the commands of the separately typed task 'other' must not show
        // up.
        assert !build.output.contains('other')
    }

    @Test
    void remoteFailuresFailTheTask() {
        // closedPort overrides only SSH_PORT with 1 and missingFile copies a file that is never
        // written; each must make gradle exit non-zero.
        GradleBuild build = new GradleBuild("""apply plugin: 'tote.bash'
bash { sudo = false; SSH_HOST = '127.0.0.1'; SSH_PORT = '2222'; SSH_USER = 'totessh'; PATH_TO_KEY = '/tmp/tote-ssh/id_rsa'; commands = ['pwd'] }
task closedPort(type: com.lanveria.gradle.bash.tasks.ExecuteCommands) { SSH_PORT = '1' }
task missingFile(type: com.lanveria.gradle.bash.tasks.ExecuteScp) { files = 'none.txt' }
""")
        assert build.gradle('closedPort').exit != 0
        assert build.gradle('missingFile').exit != 0
    }

    @Test
    void runsScriptCommandsAndCopiesOverSsh() {
        GradleBuild build = new GradleBuild("""apply plugin: 'tote.bash'
bash { sudo = false; SSH_HOST = '127.0.0.1'; SSH_PORT = '2222'; SSH_USER = 'totessh'; PATH_TO_KEY = '/tmp/tote-ssh/id_rsa'
       timeout = 5000; files = 'hello.sh'; args = 'remote'; commands = ['echo one on \$(whoami)', 'echo two > ~/two.txt'] }
task scpCopy(type: com.lanveria.gradle.bash.tasks.ExecuteScp) { files = 'a.txt' }
task sftpCopy(type: com.lanveria.gradle.bash.tasks.ExecuteScp) { files = 'b.txt'; sftp = true }
""")
        // The temp folder's name is unique, so writing it into a.txt and b.txt keeps files left by
        // an earlier run from passing the checks below.
        String name = build.dir.name
        build.file('hello.sh', SCRIPT)
        build.file('a.txt', name + 'a')
        build.file('b.txt', name + 'b')
        String out = build.gradle('sh', 'bashcmd', 'scpCopy', 'sftpCopy').output
        assert out.contains('hello remote from /home/totessh')
        assert out.contains('one on totessh')
        assert new File('/home/totessh/hello.sh').text == SCRIPT.replace('\r', '')
        assert new File('/home/totessh/two.txt').text == 'two\n'
        assert new File('/home/totessh/a.txt').text == name + 'a'
        assert new File('/home/totessh/b.txt').text == name + 'b'
    }
}
