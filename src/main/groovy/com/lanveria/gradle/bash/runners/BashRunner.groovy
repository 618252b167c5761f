/*
 * Base class for runners that carry out a ShSettings job either on this machine or over SSH. run()
 * prints the file list and hands off to the subclass's runLocal or runRemote, based on the
 * configured host. The class keeps the settings and the Gradle project, and takes the project's
 * AntBuilder whenever it is given a non-null project. It also has helpers for resolving file
 * paths, converting line endings through Ant, and building SSH executor and copy objects.
 */
package com.lanveria.gradle.bash.runners

import com.lanveria.gradle.bash.extensions.ShSettings
import com.lanveria.ssh.SSHExec
import com.lanveria.ssh.SSHSource
import com.lanveria.ssh.ToteSCP
import com.lanveria.ssh.ToteSftp
import com.lanveria.utils.ToteUtils

import org.gradle.api.AntBuilder
import org.gradle.api.Project
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Executes either remotely or locally
 */
abstract class BashRunner {

    protected final Logger LOG = LoggerFactory.getLogger(getClass())
    protected ShSettings settings
    protected Project project
    protected AntBuilder ant

    /**
     * The project is optional. Without one, ant stays null, so fixcrlf only works after a project
     * is supplied here or through setProject.
     */
    BashRunner(ShSettings settings, Project project = null){
        this.settings = settings
        this.project = project
        if(project != null) {
            ant = this.project.getAnt()
        }
    }

    /**
     * Passing null clears the project but leaves any earlier AntBuilder in place.
     */
    void setProject(Project proj){
        project = proj
        if(proj != null){
            ant = proj.getAnt()
        }
    }

    Project getProject(){
        return project
    }

    ShSettings getSettings() {
        return settings
    }

    protected String filePath(String file){
        String fp = ToteUtils.getFilePath(file)
        LOG.debug("found file: "+fp)

        return fp
    }


    /**
     * Allows a BashRunner to be run
     */
    void run(){
        System.out.println("running: "+settings.getFiles())
        // The job runs locally for "localhost" in any letter case (e.g. "LocalHost") or an empty
        // host. Any other value, such as "build-box", goes remote.
        if(settings.getSSH_HOST().equalsIgnoreCase("localhost") || settings.getSSH_HOST().isEmpty()){
            System.out.println("\trunning locally.")
            this.runLocal()
        } else {
            System.out.println("\trunning on remote server: "+ settings.getSSH_HOST())
            this.runRemote()
        }
    }

    /**
     * execute locally
     */
    abstract void runLocal()

    /**
     * execute remotely
     */
    abstract void runRemote()


    /***
     * @return src object for connection settings
     */
    protected SSHSource getSource(){
        return new SSHSource()
    }

    /**
     * converts the file's line endings to unix.
     * @param file path
     */
    protected void fixcrlf(String file){
        // Ant's fixcrlf task matches the include pattern against the current directory, so file
        // must be relative to it.
        this.ant.fixcrlf(srcDir:".", includes:file, eol: "unix")
    }
    /**
     * @param source
     * @return executor for sending commands remotely
     */
    protected SSHExec getExec(SSHSource source){
        return new SSHExec(source)
    }

    /**
     * @param sftp -use sftp instead of secure copy.
     * @param source the connected source the copier uses
     * @return copy module
     */
    protected ToteSCP getCopy(boolean sftp, SSHSource source){
        return sftp ? new ToteSftp(source) : new ToteSCP(source)
    }


}
