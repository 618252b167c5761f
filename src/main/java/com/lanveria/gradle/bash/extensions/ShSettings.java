/*
 * Settings bean behind the bash extension, covering the SSH connection, the files and commands to
 * run, and copy options, each with a default. Most accessors just read and write fields.
 * getDESTINATION_DIR resolves the home-directory default lazily and writes the result back. The cl
 * and sudo getters consult a new Tote lookup on every call before using the field.
 */
package com.lanveria.gradle.bash.extensions;

import com.lanveria.Tote;

import java.util.ArrayList;
import java.util.List;

public class ShSettings {

    private String properties = "";
    private String SSH_HOST = "";
    private String SSH_USER = "jboss";
    private String SSH_PASSWORD = "";
    private String PATH_TO_KEY = "";
    private String SSH_PORT = "22";
    private String files = "";
    private String args = "";
    private List<String> commands = new ArrayList<>();
    private long timeout = 15000;
    private String DESTINATION_DIR = "~";
    private boolean sftp = false;
    private boolean copyScript = false;
    private String cl = "t";
    private boolean sudo = true;

    public String getProperties() {
        return properties;
    }

    public void setProperties(String properties) {
        this.properties = properties;
    }

    public String getSSH_HOST() {
        return SSH_HOST;
    }

    public void setSSH_HOST(String SSH_HOST) {
        this.SSH_HOST = SSH_HOST;
    }

    public String getSSH_USER() {
        return SSH_USER;
    }

    public void setSSH_USER(String SSH_USER) {
        this.SSH_USER = SSH_USER;
    }

    public String getSSH_PASSWORD() {
        return SSH_PASSWORD;
    }

    public void setSSH_PASSWORD(String SSH_PASSWORD) {
        this.SSH_PASSWORD = SSH_PASSWORD;
    }

    public String getPATH_TO_KEY() {
        return PATH_TO_KEY;
    }

    public void setPATH_TO_KEY(String PATH_TO_KEY) {
        this.PATH_TO_KEY = PATH_TO_KEY;
    }

    public String getSSH_PORT() {
        return SSH_PORT;
    }

    public void setSSH_PORT(String SSH_PORT) {
        this.SSH_PORT = SSH_PORT;
    }

    public String getFiles() {
        return files;
    }

    public void setFiles(String files) {
        this.files = files;
    }

    public List<String> getCommands() {
        return commands;
    }

    public void setCommands(List<String> commands) {
        this.commands = commands;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    @Override
    public String toString() {
        // Only the host is returned, so printing this object shows no user, password or key.
        return SSH_HOST;
    }

    public String getArgs() { return args; }

    public void setArgs(String args) { this.args = args; }

    public String getDESTINATION_DIR() {
        // The "~" default is replaced once with getUserDir and stored, so a later change of host
        // or user no longer affects it. For example, user jboss on a remote host gives
        // /home/jboss.
        if(DESTINATION_DIR.equals("~")) DESTINATION_DIR = getUserDir();
        return DESTINATION_DIR;
    }

    public String getUserDir() {
        // The prefix is empty for any host other than localhost. For localhost it is "C:" when the
        // local os.name contains Windows, so localhost on Windows with user jboss gives
        // C:/home/jboss.
        return (getSSH_HOST().equalsIgnoreCase("localhost") == false? "":(System.getProperty("os.name").contains("Windows")? "C:":"")) +
                "/home/" +
                getSSH_USER();
    }

    public void setDESTINATION_DIR(String DESTINATION_DIR) {
        this.DESTINATION_DIR = DESTINATION_DIR;
    }

    public boolean isSftp() {
        return sftp;
    }

    public void setSftp(boolean sftp) {
        this.sftp = sftp;
    }

    public boolean isCopyScript() {
        return copyScript;
    }

    public void setCopyScript(boolean copyScript) {
        this.copyScript = copyScript;
    }

    public void setCl(String cl) { this.cl = cl; }
    /**
     * The value from the Tote lookup, with the field passed as fallback, is turned into a string
     * and written back to the field.
     */
    public String getCl() { cl = "" + new Tote().get("cl", cl); return cl; }

    public void setSudo(boolean sudo) { this.sudo = sudo; }
    public boolean isSudo() {
        // A non-null "sudo" value overrides the field and is parsed with Boolean.parseBoolean, so
        // anything other than a case-insensitive "true" reads as false. The field is used only
        // when the lookup returns null.
        Object b = new Tote().get("sudo");
        return b != null? Boolean.parseBoolean("" + b) : sudo;
    }
}
