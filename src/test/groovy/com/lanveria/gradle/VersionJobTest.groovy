/*
 * Drives the tote.version plug-in through one git-backed build: build writes
 * build/version.properties with branch, commit, version and the carried productName, then
 * incrementVersion and versionSet rewrite the source version.properties, and a run without a part
 * leaves it unchanged.
 */
package com.lanveria.gradle

import org.junit.Test

class VersionJobTest {

    @Test
    void generatesIncrementsAndSetsTheVersion() {
        GradleBuild build = new GradleBuild("apply plugin: 'tote.version'\nversionInfo { versionProperties = 'version.properties' }\n")
        build.file('version.properties', 'major=1\nminor=0\nrelease=3\nproductName=demo\n')
        // A committed repository is needed so branch and commit can be read.
        build.sh('git init -q -b main . && git add -A && git commit -qm init')

        assert build.gradle('build').exit == 0
        Properties info = new Properties()
        build.file('build/version.properties').withInputStream { info.load(it) }
        assert info.branch == 'main'
        assert info.commit ==~ /[0-9a-f]{40}/
        // 1.0.3 from the source file, then an underscore and fourteen digits.
        assert info.version ==~ /1\.0\.3_\d{14}/
        assert info.productName == 'demo'

        build.gradle('incrementVersion', '-DincrementVersion=minor')
        // From 1.0.3, minor gives 1.1.0; the productName line stays in place.
        assert build.file('version.properties').text == 'major=1\nminor=1\nrelease=0\nproductName=demo\n'
        build.gradle('incrementVersion', '-DincrementVersion=major')
        assert build.file('version.properties').text.startsWith('major=2\nminor=0\nrelease=0\n')
        build.gradle('versionSet', '-DversionSet=2.1.0')
        assert build.file('version.properties').text.startsWith('major=2\nminor=1\nrelease=0\n')
        // With no -DincrementVersion the task prints the notice and the file stays 2.1.0.
        assert build.gradle('incrementVersion').output.contains('incrementVersion is not set')
        assert build.file('version.properties').text.startsWith('major=2\nminor=1\nrelease=0\n')
    }
}
