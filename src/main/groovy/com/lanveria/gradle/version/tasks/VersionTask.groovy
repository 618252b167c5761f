/*
 * Writes the version info: the root project's git branch and commit go into versionInfo, and the
 * version template, filled with getInfo() and the version, goes to versionInfo's output file.
 */
package com.lanveria.gradle.version.tasks

import com.lanveria.Tote
import com.lanveria.gradle.ToteDefaultTask
import com.lanveria.gradle.git.helper.GitHelper
import com.lanveria.gradle.version.extensions.VersionSettings
import com.lanveria.utils.fill.Fill
import com.lanveria.utils.get.GetFile
import org.gradle.api.tasks.TaskAction

class VersionTask extends ToteDefaultTask {

    @TaskAction
    void generate() {
        VersionSettings info = (VersionSettings) getProject().getExtensions().findByName('versionInfo')
        info.setBranch(GitHelper.branch(getProject()))
        info.setCommit(GitHelper.commitHash(getProject()))

        Tote t = info.getInfo().add('version', info.getVersion())
        File out = getProject().file(info.getOutput())
        out.parentFile.mkdirs()
        out.setText(Fill.string(new GetFile().retrieve(info.getVersionTemplate())).with(t), 'UTF-8')
        System.out.println("version " + t.get('version') + " written to: " + out)
    }
}
