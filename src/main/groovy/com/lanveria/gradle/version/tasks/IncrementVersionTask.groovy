/*
 * Bumps the major, minor or release part named by versionInfo's incrementVersion (or
 * -DincrementVersion=), stores the parts in versionInfo and its versionProperties file and, when
 * commitAfterIncrement is set, commits that file to the root project's git repository.
 */
package com.lanveria.gradle.version.tasks

import com.lanveria.gradle.ToteDefaultTask
import com.lanveria.gradle.version.extensions.VersionSettings
import org.eclipse.jgit.api.Git
import org.gradle.api.GradleException
import org.gradle.api.tasks.TaskAction

/**
 * change() reads versionInfo, checks the part, bumps it and hands off to store(); SetVersionTask
 * overrides change() but reuses versionInfo() and store().
 */
class IncrementVersionTask extends ToteDefaultTask {

    @TaskAction
    void change() {
        VersionSettings info = versionInfo()
        String part = info.getIncrementVersion()
        // An empty part only prints a notice and returns, so neither the settings nor the file are
        // touched.
        if (part.isEmpty()) {
            System.out.println("incrementVersion is not set (major, minor or release); the version is unchanged.")
            return
        }
        increment(info, part)
        store(info)
    }

    /**
     * major resets minor and release to 0, minor resets release.
     */
    static void increment(VersionSettings info, String part) {
        // The part must match exactly and in lower case. From 1.4.7, minor gives 1.5.0 and major
        // 2.0.0; any other value throws before store() runs, so the file is unchanged.
        switch (part) {
            case 'major':
                info.setMajor(next(info.getMajor()))
                info.setMinor('0')
                info.setRelease('0')
                break
            case 'minor':
                info.setMinor(next(info.getMinor()))
                info.setRelease('0')
                break
            case 'release':
                info.setRelease(next(info.getRelease()))
                break
            default:
                throw new GradleException("incrementVersion must be major, minor or release, not: " + part)
        }
    }

    /**
     * Trims and parses as an int, so ' 7' gives '8'; a non-numeric part throws
     * NumberFormatException.
     */
    private static String next(String part) {
        "" + (Integer.parseInt(part.trim()) + 1)
    }

    protected VersionSettings versionInfo() {
        (VersionSettings) getProject().getExtensions().findByName('versionInfo')
    }

    /**
     * Writes major, minor and release into the versionProperties file, keeping its other lines.
     */
    protected void store(VersionSettings info) {
        String path = info.getVersionProperties()
        if (path.isEmpty()) {
            throw new GradleException("versionInfo.versionProperties is not set; nowhere to store the version.")
        }
        File file = new File(path)
        // A missing file starts from no lines, so major, minor and release are appended in that
        // order.
        List<String> lines = file.exists() ? file.readLines('UTF-8') : []
        [major: info.getMajor(), minor: info.getMinor(), release: info.getRelease()].each { String key, String value ->
            int i = lines.findIndexOf { it ==~ /\s*${key}\s*[=:].*/ }
            if (i < 0) {
                lines.add(key + '=' + value)
            } else {
                lines.set(i, key + '=' + value)
            }
        }
        // readLines drops the line endings, so the file is written back with '\n' endings and one
        // final newline.
        file.setText(lines.join('\n') + '\n', 'UTF-8')
        String version = info.getMajor() + '.' + info.getMinor() + '.' + info.getRelease()
        System.out.println("version is now: " + version)

        if (info.isCommitAfterIncrement()) {
            Git git = Git.open(getProject().getRootProject().getProjectDir())
            try {
                // The file is made relative to the repository's work tree with '/' separators, the
                // form JGit's add and commit paths take.
                String relative = git.getRepository().getWorkTree().getCanonicalFile().toPath()
                        .relativize(file.getCanonicalFile().toPath()).toString().replace('\\', '/')
                git.add().addFilepattern(relative).call()
                // setOnly limits the commit to this one file, leaving anything else that is staged
                // out of it.
                git.commit().setOnly(relative).setMessage("version " + version).call()
                System.out.println("committed: " + relative)
            } finally {
                git.close()
            }
        }
    }
}
