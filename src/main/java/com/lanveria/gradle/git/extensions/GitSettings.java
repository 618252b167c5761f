/*
 * Git extension settings whose credentials fall back to Gradle project properties when left empty.
 * It keeps its own project field and overrides getProject and setProject to use it. Both
 * setProject and setProperties run init, which resolves the properties file against the project
 * and hands the loaded data to FillPojo for this object. Loading failures are logged and never
 * rethrown.
 */
package com.lanveria.gradle.git.extensions;

import com.lanveria.Tote;
import com.lanveria.data.PropertiesFileLoader;
import com.lanveria.data.ToteDataProvider;
import com.lanveria.gradle.ToteSettings;
import com.lanveria.utils.fill.FillPojo;

import java.io.IOException;

import org.gradle.api.Project;

public class GitSettings extends ToteSettings {

    private String key = "";
    private String username = "";
    private String password = "";
    private String message = "";
    private String branch = "develop";
    private String verFile = "build.number.properties";
    private String properties = "git.settings";
    /**
     * Shadows the base class field; the overridden accessors use this one, so the inherited field
     * is never assigned here.
     */
    private Project project;

    public String getUsername() {
        // An empty username falls back to the project property git.username as a string, or to
        // "not set" without a project. Here project.property is called without a hasProperty
        // check.
        return username.isEmpty()? (project != null? "" + project.property("git.username") : "not set") : username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password.isEmpty()? (project != null? "" + project.property("git.password") : "not set") : password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getProperties() {
        return properties;
    }

    public void setProperties(String properties) {
        // Reloads at once. Before setProject, getProject is null, so init fails inside its try
        // block and the failure is logged as an error.
        this.properties = properties;
        init();
    }

    public String getVerFile() {
        return verFile;
    }

    public void setVerFile(String verFile) {
        this.verFile = verFile;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    @Override
    protected void init() {
        // Nothing is loaded for a null or empty name. Otherwise the path is resolved through
        // project.file and made canonical.
        if(properties != null && properties.isEmpty() == false) {
            ToteDataProvider pfl = null;
            try {
                pfl = new PropertiesFileLoader()
                        .addOption("dataFile", getProject().file(properties).getCanonicalPath());
                Tote t = pfl.loadData();
                new FillPojo(this).with(t);
            } catch (IOException e) {
                LOG.warn("Unable to load the properties file: " + properties, e);
            } catch (Exception e) {
                LOG.error("Unable to load the properties file: " + properties, e);
            }
        }
    }

    @Override
    public Project getProject() {
        return project;
    }

    @Override
    public void setProject(Project project) {
        this.project = project;
        init();
    }

    /**
     * Unlike username and password, an empty key falls back to git.key only when the project
     * defines it, and to "" otherwise. Without a project, the empty field itself is returned.
     */
    public String getKey() { return key.isEmpty() ? (project != null? (project.hasProperty("git.key")? "" + project.property("git.key") : "") : key) : key; }

    public void setKey(String key) { this.key = key; }
}
