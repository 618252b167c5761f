/*
 * Checks the Spring application contexts named in the springBeanSettings extension for circular
 * bean references and fails the build if any has them. check reads the extension when the task
 * runs, tests the single applicationContext file, then tests each file in applicationContexts.
 * checkAppContext hands each existing file to BeanCheck.
 */
package com.lanveria.gradle.spring.tasks

import com.lanveria.gradle.ToteDefaultTask
import com.lanveria.gradle.spring.extensions.SpringBeanSettings
import com.lanveria.gradle.spring.runners.BeanCheck

import org.gradle.api.GradleException
import org.gradle.api.file.FileCollection
import org.gradle.api.tasks.TaskAction

/**
 * This task runs the circular reference check on the application contexts.
 */
class AppContextCheck extends ToteDefaultTask {

    SpringBeanSettings settings

    @TaskAction
    void check( ) {
        settings = (SpringBeanSettings) getProject( ).getExtensions( )
                .findByName( 'springBeanSettings' )
        // project.file resolves a relative path against the project directory.
        File appContext = getProject( ).file( settings.getApplicationContext( ) )

        // result ORs together every check without stopping early, so every listed file is still
        // checked after one reports circular references.
        boolean result = false
        FileCollection fc = settings.getApplicationContexts( )
        if (checkAppContext( appContext )) {
            result = true
        }

        // applicationContexts is optional; when it is null, only the single context is checked.
        if (fc != null) {
            for (File ac : fc.getFiles( )) {
                if (checkAppContext( ac )) {
                    result = true
                }
            }
        }

        if (result) {
            throw new GradleException( 'circular references were found.' )
        }
    }

    protected boolean checkAppContext( File appContext ) {
        boolean result = false
        // A missing file counts as having no circular references and raises no error.
        if (appContext.exists( )) {
            result = new BeanCheck( ).checkForCircular( appContext.absolutePath )
        }
        return result
    }

}
