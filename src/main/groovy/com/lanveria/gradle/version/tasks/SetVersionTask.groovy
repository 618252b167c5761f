/*
 * Sets major, minor and release from versionInfo's versionSet (or -DversionSet=), e.g. 2.1.0, in
 * versionInfo and its versionProperties file.
 */
package com.lanveria.gradle.version.tasks

import com.lanveria.gradle.version.extensions.VersionSettings
import org.gradle.api.tasks.TaskAction

class SetVersionTask extends IncrementVersionTask {

    @Override
    @TaskAction
    void change() {
        VersionSettings info = versionInfo()
        String set = info.getVersionSet()
        if (set.isEmpty()) {
            System.out.println("versionSet is not set (e.g. 2.1.0); the version is unchanged.")
            return
        }
        String[] parts = set.trim().split('\\.')
        info.setMajor(parts[0])
        info.setMinor(parts.length > 1 ? parts[1] : '0')
        info.setRelease(parts.length > 2 ? parts[2] : '0')
        store(info)
    }
}
