/*
 * Checks pushVersion against a local bare repository: the build folder becomes a git repository
 * whose origin is origin.git inside it, the release part is raised once, and the pushed tag, the
 * commit subject and the stored version.properties are then read back from origin.git.
 */
package com.lanveria.gradle

import org.junit.Test

class GitJobTest {

    @Test
    void pushVersionTagsAndCommitsToTheRemote() {
        GradleBuild build = new GradleBuild("""apply plugin: 'tote.git'
versionInfo { versionProperties = 'version.properties'; projectName = 'demo'; number = '7' }
git { verFile = ''; message = 'release \${version}' }
""")
        build.file('git.settings', 'username=ci\npassword=secret\n')
        build.file('version.properties', 'major=1\nminor=0\nrelease=0\n')
        // origin.git goes into .gitignore so the bare repository is not committed into the working
        // one; the remote gets an absolute path.
        build.sh('git init -q --bare origin.git && git init -q -b main . && echo origin.git > .gitignore && git add -A && git commit -qm init && git remote add origin ' + build.dir + '/origin.git && git push -q origin main')

        build.gradle('incrementVersion', '-DincrementVersion=release')
        assert build.gradle('pushVersion').exit == 0

        // 1.0.0 raised by release gives 1.0.1, so the tag joins projectName, version and number as
        // demo-1.0.1_7; the escaped \${version} in message is filled by the plug-in to 'release
        // 1.0.1_7'.
        assert build.sh('git --git-dir=origin.git tag').output.trim() == 'demo-1.0.1_7'
        assert build.sh('git --git-dir=origin.git log -1 --format=%s main').output.trim() == 'release 1.0.1_7'
        assert build.sh('git --git-dir=origin.git show main:version.properties').output.contains('release=1')
    }
}
