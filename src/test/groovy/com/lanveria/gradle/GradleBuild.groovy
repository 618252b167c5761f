/*
 * Each instance owns one new temp folder: file() writes its inputs, gradle() and sh() start a
 * process in it, and every run overwrites output and exit, so a test reads them before starting
 * the next run.
 */
package com.lanveria.gradle

/**
 * A temporary project folder whose build.gradle takes the packaged plug-in jar, run by the
 * installed gradle.
 */
class GradleBuild {
    final File dir = File.createTempDir('tote', '')
    String output
    int exit

    GradleBuild(String buildScript) {
        String target = new File('target').absolutePath
        // The jars in target and target/lib, resolved against the test JVM's working folder, go on
        // the buildscript class path ahead of the given script.
        file('build.gradle', "buildscript { dependencies { classpath fileTree(dir: '${target}', include: ['*.jar', 'lib/*.jar']) } }\n" + buildScript)
    }

    /**
     * With no text the File is only returned, which the tests use to read, load or delete files.
     */
    File file(String name, String text = null) {
        File f = new File(dir, name)
        if (text != null) {
            f.parentFile.mkdirs()
            f.text = text
        }
        f
    }

    GradleBuild gradle(String... args) {
        // timeout ends a hung build after 300 seconds; -q leaves mostly what the tasks print,
        // which the asserts search.
        run((['timeout', '300', 'gradle', '--offline', '-q'] + args.toList()) as String[])
    }

    GradleBuild sh(String command) {
        run('bash', '-c', command)
    }

    GradleBuild run(String... command) {
        // stderr is merged into stdout, and the stream is read to its end before waitFor so the
        // child is not blocked on a full pipe.
        Process p = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start()
        output = p.inputStream.getText('UTF-8')
        exit = p.waitFor()
        println output
        this
    }
}
