/*
 * Merges JaCoCo execution data from every subproject's jacocoTestReport task, first dropping any
 * data collection that names a missing file. configure always resets executionData to a
 * placeholder before it applies its closure. The configure call inside merge is what installs the
 * filtered files.
 */
package com.lanveria.gradle.jacoco.task

import org.gradle.api.Task
import org.gradle.api.file.FileCollection
import org.gradle.testing.jacoco.tasks.JacocoMerge

/**
 * A JacocoMerge implementation that removes references to jacoco files
 * that do not exist.
 */
class ToteJacocoMerge extends JacocoMerge {
    @Override
    void merge() {
        configure {
            // This assignment runs after configure sets the placeholder, so the filtered files
            // replace it before the merge.
            executionData = getJacocoExecFiles()
        }
        super.merge()
    }

    FileCollection getJacocoExecFiles() {
        Set execData = project.rootProject.subprojects.jacocoTestReport.executionData

        Iterator it = execData.iterator()
        while (it.hasNext()) {
            FileCollection fc = it.next()
            // a collection is dropped once, even if several of its files are missing
            boolean removed = false
            for (File f : fc.files) {
                if (f.exists()) {
                    println f.absolutePath
                } else {
                    if (!removed) {
                        // Removing through the iterator avoids modifying the set while looping
                        // over it. A collection with one missing file out of three is dropped
                        // whole, losing its two existing files too.
                        it.remove()
                        removed = true
                    }
                    println "\tremoving: " + f.absolutePath
                }
            }
        }

        project.files(execData)
    }

    /**
     * Sets a placeholder execution data file before the closure is applied.
     */
    @Override
    Task configure(Closure configureClosure) {
        executionData = project.files('temp.exec')
        super.configure(configureClosure)
    }
}
