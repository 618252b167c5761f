/*
 * Checks two jobs. The first builds a two-subproject Java build with jacoco and merges its test
 * execution data with ToteJacocoMerge, once with both subprojects' files and once with one
 * removed. The second packs an archive, writes deploy.settings and runs the Deploy main class
 * directly, checking the scripts' output and the unpacked files.
 */
package com.lanveria.gradle

import org.jacoco.core.tools.ExecFileLoader
import org.junit.Test

class JacocoAndDeployTest {

    @Test
    void mergesTheSubprojectsExecutionData() {
        // The jacoco version comes from a system property given to the test JVM; with --offline it
        // must already be in the local Maven repository.
        String jacoco = System.getProperty('jacoco.version')
        GradleBuild build = new GradleBuild("""allprojects {
    apply plugin: 'jacoco'
    repositories { mavenLocal() }
    jacoco { toolVersion = '${jacoco}' }
}
subprojects {
    apply plugin: 'java'
    dependencies { testCompile 'junit:junit:4.13.2' }
}
task mergeReports(type: com.lanveria.gradle.jacoco.task.ToteJacocoMerge) { destinationFile = file("\$buildDir/merged.exec") }
""")
        build.file('settings.gradle', "include 'one', 'two'")
        for (String p : ['one', 'two']) {
            build.file("$p/src/main/java/$p/Hello.java", "package $p; public class Hello { public static int value() { return 1; } }")
            build.file("$p/src/test/java/$p/HelloTest.java", "package $p; public class HelloTest { @org.junit.Test public void value() { org.junit.Assert.assertEquals(1, Hello.value()); } }")
        }
        assert build.gradle('test', 'mergeReports').exit == 0
        ExecFileLoader loader = new ExecFileLoader()
        loader.load(build.file('build/merged.exec'))
        // The loaded execution data holds class names in slash form, one for each subproject's
        // Hello.
        assert loader.executionDataStore.contents*.name.containsAll(['one/Hello', 'two/Hello'])

        // With two's execution file gone the merge must still succeed and write a merged file from
        // the remaining input.
        build.file('two/build/jacoco/test.exec').delete()
        build.file('build/merged.exec').delete()
        assert build.gradle('mergeReports').exit == 0
        assert build.file('build/merged.exec').exists()
    }

    @Test
    void deployCopiesEntriesAndRunsTheScripts() {
        GradleBuild build = new GradleBuild('')
        build.file('src/_explode/app-1.2.conf', 'conf\n')
        build.file('src/_resources/r.txt', 'res')
        // The archive holds _explode and _resources entries; the asserts show the conf entry ends
        // up as out/app.conf after the rename, and r.txt as resources/r.txt in the working folder.
        build.sh('cd src && jar cf ../app.jar _explode _resources')
        build.file('deploy.settings', 'archiveName=app.jar\ndeployDir=out\nrename=app*.conf:app.conf\n' +
                'preScript=[echo pre step, mkdir -p out]\nscript=[echo main step, cat out/app.conf]\n')
        // The test's own class path plus app.jar, joined with ':', so this only runs where that is
        // the separator.
        build.run('timeout', '60', 'java', '-cp', System.getProperty('java.class.path') + ':app.jar', 'com.lanveria.gradle.deploy.Deploy')
        assert build.exit == 0
        assert build.output.contains('pre step\n')
        assert build.output.contains('main step\nconf\n')
        assert build.file('resources/r.txt').text == 'res'

        // The script list now holds an item starting with [[ and ], which must stay one bash line;
        // out remains from the first run, so the test prints.
        build.file('deploy.settings', 'archiveName=app.jar\ndeployDir=out\nscript=[[ -d out ] && echo out is there, exit 0]\n')
        build.run('timeout', '60', 'java', '-cp', System.getProperty('java.class.path') + ':app.jar', 'com.lanveria.gradle.deploy.Deploy')
        assert build.exit == 0
        assert build.output.contains('out is there\n')
    }
}
