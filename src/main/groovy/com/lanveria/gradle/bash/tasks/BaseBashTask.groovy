/*
 * Exposes each ShSettings property as its own task property, so a build script can set it per
 * task. Every getter and setter forwards to one ShSettings object, which starts as the extension
 * registered on the project and is therefore the same object for every task. Each setter first
 * calls checkOverride, which on the first write swaps in a private copy, so per-task overrides
 * leave the project-wide defaults and other tasks unchanged.
 */
package com.lanveria.gradle.bash.tasks

import com.lanveria.Tote
import com.lanveria.gradle.ToteDefaultTask
import com.lanveria.gradle.bash.extensions.ShSettings
import com.lanveria.utils.explode.ExplodePojo
import com.lanveria.utils.fill.FillPojo

class BaseBashTask extends ToteDefaultTask {

    // number of setter calls so far; the shared settings are copied on the first one
    int overrides = 0

    /**
     * Starts out as the project's ShSettings extension, or null when none is registered;
     * checkOverride later replaces it with a copy.
     */
    protected ShSettings settings = getProject().getExtensions().findByType(ShSettings)

    /**
     * Swaps in the given object without calling checkOverride and resets overrides, so the next
     * setter copies it once before writing.
     */
    void setSettings(ShSettings settings) {
        this.settings = settings
        overrides = 0
    }

    //todo should this be Tote or File?
    void setSettings(Tote settings) {
        // Like the other setters, it calls checkOverride first, so the shared project extension is
        // never filled.
        checkOverride()
        new FillPojo(this.settings).with(settings)
    }

    ShSettings getSettings() {
        settings
    }

    String getMyProperties() {
        settings.getProperties()
    }

    void setProperties(String properties) {
        checkOverride()
        settings.setProperties(properties)
    }

    String getSSH_HOST() {
        settings.getSSH_HOST()
    }

    void setSSH_HOST(String SSH_HOST) {
        checkOverride()
        settings.setSSH_HOST(SSH_HOST)
    }

    String getSSH_USER() {
        settings.getSSH_USER()
    }

    void setSSH_USER(String SSH_USER) {
        checkOverride()
        settings.setSSH_USER(SSH_USER)
    }

    String getSSH_PASSWORD() {
        settings.getSSH_PASSWORD()
    }

    void setSSH_PASSWORD(String SSH_PASSWORD) {
        checkOverride()
        settings.setSSH_PASSWORD(SSH_PASSWORD)
    }

    String getPATH_TO_KEY() {
        settings.getPATH_TO_KEY()
    }

    void setPATH_TO_KEY(String PATH_TO_KEY) {
        checkOverride()
        settings.setPATH_TO_KEY(PATH_TO_KEY)
    }

    String getSSH_PORT() {
        settings.getSSH_PORT()
    }

    void setSSH_PORT(String SSH_PORT) {
        checkOverride()
        settings.setSSH_PORT(SSH_PORT)
    }

    String getFiles() {
        settings.getFiles()
    }

    void setFiles(String sh) {
        checkOverride()
        settings.setFiles(sh)
    }

    List<String> getCommands() {
        settings.getCommands()
    }

    void setCommands(List<String> commands) {
        checkOverride()
        settings.setCommands(commands)
    }

    public long getTimeout() {
        return settings.getTimeout()
    }

    public void setTimeout(final long timeout) {
        checkOverride()
        settings.setTimeout(timeout)
    }

    String getArgs() {
        settings.args
    }

    void setArgs(String args) {
        checkOverride()
        settings.setArgs(args)
    }

    String getDESTINATION_DIR() {
        settings.getDESTINATION_DIR()
    }

    void setDESTINATION_DIR(String DESTINATION_DIR) {
        checkOverride()
        settings.setDESTINATION_DIR(DESTINATION_DIR)
    }

    boolean isSftp() {
        settings.isSftp()
    }

    void setSftp(boolean sftp) {
        checkOverride()
        settings.setSftp(sftp)
    }

    void setCopyScript(boolean copyScript) {
        checkOverride()
        settings.setCopyScript(copyScript)
    }

    void setCl(String cl) {
        checkOverride()
        settings.setCl(cl)
    }

    String getCl() {
        settings.getCl()
    }

    void setSudo(boolean sudo) {
        checkOverride()
        settings.setSudo(sudo)
    }

    boolean isSudo() {
        settings.isSudo()
    }

    /**
     * Copy on first write: when overrides is 0, a fresh ShSettings is filled from the current
     * settings' exploded values and replaces it, and afterwards overrides is only counted up. For
     * example, setSSH_HOST then setSSH_USER on one task copies once (overrides goes 0 to 1), and
     * both values land in the copy. With null settings the copy stays a blank ShSettings.
     */
    protected void checkOverride() {
        LOG.debug("checking if over loading a task and changing settings.")
        if (overrides < 1) {
            ShSettings temp = new ShSettings()
            if (settings != null) {
                LOG.debug("defaults: " + new ExplodePojo(settings).explode().toString())
                new FillPojo(temp).with(new ExplodePojo(settings).explode())
            }
            settings = temp
            LOG.debug("copied defaults: " + new ExplodePojo(settings).explode().toString())
        }
        overrides++
    }
}
