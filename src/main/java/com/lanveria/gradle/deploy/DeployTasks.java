/*
 * Plain bean of deploy settings (task names, scripts, archive and directory names, rename and sudo
 * flags) with defaults. Its only logic is in getDeployDir, which makes sure the directory ends
 * with a separator before returning it.
 */
package com.lanveria.gradle.deploy;

public class DeployTasks {

    private String requiredTasks = "";
    private String primaryTask = "";
    private String preScript = "";
    private String script = "";
    private String explode = "_explode";
    private String resources = "_resources";
    private String archiveName = "deploy.jar";
    private String deployDir = "deploy";
    private String rename = "";
    private boolean sudo = false;

    public String getRequiredTasks() {
        return requiredTasks;
    }

    public void setRequiredTasks(String requiredTasks) {
        this.requiredTasks = requiredTasks;
    }

    public String getPrimaryTask() {
        return primaryTask;
    }

    public void setPrimaryTask(String primaryTask) {
        this.primaryTask = primaryTask;
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public String getExplode() {
        return explode;
    }

    public void setExplode(String explode) {
        this.explode = explode;
    }

    public String getArchiveName() {
        return archiveName;
    }

    public void setArchiveName(String archiveName) {
        this.archiveName = archiveName;
    }

    public String getDeployDir() {
        // Appends "/" unless the value already ends with "/" or "\" and stores the result, so the
        // default "deploy" becomes "deploy/" and repeated calls add nothing more. An empty value
        // becomes "/".
        if(!deployDir.endsWith("/") && !deployDir.endsWith("\\")) deployDir += "/";
        return deployDir;
    }

    public void setDeployDir(String deployDir) {
        this.deployDir = deployDir;
    }

    public String getRename() {
        return rename;
    }

    public void setRename(String rename) {
        this.rename = rename;
    }

    public boolean isSudo() {
        return sudo;
    }

    public void setSudo(boolean sudo) {
        this.sudo = sudo;
    }

    public String getPreScript() {
        return preScript;
    }

    public void setPreScript(String preScript) {
        this.preScript = preScript;
    }

    public String getResources() {
        return resources;
    }

    public void setResources(String resources) {
        this.resources = resources;
    }
}
