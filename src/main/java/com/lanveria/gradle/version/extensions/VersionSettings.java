/*
 * Holds the version settings for a build: the parts of a version string, build metadata such as
 * branch and commit, and the paths of a version properties file and template, each resolved
 * against the project. getInfo gathers the parts into a Tote and getVersion fills the version
 * template from it. setVersionProperties loads a properties file and writes its values back into
 * this object. setProject must come before it and before the path getters, because all of them
 * resolve files through the project.
 */
package com.lanveria.gradle.version.extensions;

import com.lanveria.Tote;
import com.lanveria.data.PropertiesFileLoader;
import com.lanveria.data.ToteDataProvider;
import com.lanveria.utils.ToteUtils;
import com.lanveria.utils.fill.FillException;
import com.lanveria.utils.fill.FillPojo;
import com.lanveria.utils.fill.FillString;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.gradle.api.GradleException;
import org.gradle.api.Project;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VersionSettings {
    protected final Logger LOG = LoggerFactory.getLogger(getClass());

    private String versionProperties = "";
    private String versionTemplate = "";
    private String output = "build/version.properties";
    /**
     * Placeholders take the getInfo value of the same key, so with major 1, minor 0, release 0,
     * number 42 and suffix -rc the filled version reads 1.0.0_42-rc.
     */
    private String version = "${major}.${minor}.${release}_${number}${suffix}";
    private String major = "1";
    private String minor = "0";
    private String release = "0";
    /**
     * Left empty, getNumber derives a fresh UTC time stamp on each call.
     */
    private String number = "";
    private String branch = "";
    private String commit = "";
    private String suffix = "__empty";
    private String productName = "";
    private String timestamp = "";
    private String incrementVersion = "";
    private String versionSet = "";
    private String projectName = "";
    private boolean commitAfterIncrement = false;

    private Project project;

    public VersionSettings() {
    }

    public String getOutput() {
        return output;
    }

    public void setOutput(String output) {
        this.output = output;
    }

    /**
     * Number and timestamp come from their getters, so an empty number becomes the current UTC
     * time in every new Tote, while the timestamp stays fixed after its first use.
     */
    public Tote getInfo() {
        Tote t = new Tote();
        t.add("major", major).add("minor", minor).add("release", release)
                .add("branch", branch).add("commit", commit).add("number", getNumber())
                .add("suffix", suffix).add("timestamp", getTimestamp())
                .add("productName", productName).add("projectName", getProjectName());
        return t;
    }

    public String getVersion() {
        String v = version;

        try {
            // On a FillException the stack trace is printed and the unfilled template is returned.
            v = new FillString(version).with(getInfo());
        } catch (FillException e) {
            e.printStackTrace();
        }

        return v;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getMinor() {
        return minor;
    }

    public void setMinor(String minor) {
        this.minor = minor;
    }

    public String getRelease() {
        return release;
    }

    public void setRelease(String release) {
        this.release = release;
    }

    public String getNumber() {
        String n = number;
        // Not stored back, so two calls a second apart give different numbers and two getVersion
        // calls can disagree.
        if (number.isEmpty()) {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            n = sdf.format(new Date());

        }
        return n;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        // Double quotes are stripped, so a quoted value like "-rc" is kept as -rc.
        this.suffix = suffix
                .replace("\"", "");
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName
                .replace("\"", "");
    }

    protected String getTimestamp() {
        // Unlike getNumber, the generated value is cached in the field; it uses a 12-hour clock
        // with an AM/PM marker.
        if (timestamp.isEmpty()) {
            SimpleDateFormat sdf = new SimpleDateFormat("MMddyyyy hh:mm aa");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            timestamp = sdf.format(new Date());
            System.out.println("timestamp was empty, setting to: " + timestamp);
        }
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return getInfo().toString();
    }

    public String getVersionProperties() {
        // An empty path is returned unchanged. Otherwise the field is overwritten with the
        // resolved path: the canonical path when the file exists relative to the project, else
        // whatever ToteUtils.getFilePath returns for it.
        if (!versionProperties.isEmpty()) {
            File f;
            try {
                f = getProject().file(versionProperties);
                versionProperties = (f.exists()) ?
                        f.getCanonicalPath() :
                        ToteUtils.getFilePath(versionProperties);
            } catch (IOException e) {
                LOG.warn("Could not find the version properties: " + versionProperties);
            }
        }
        return versionProperties;
    }

    public void setVersionProperties(String versionProperties) {
        this.versionProperties = versionProperties;
        // Loading happens in the setter, so loaded values override settings made earlier and are
        // themselves overridden by later setter calls.
        if ((this.versionProperties != null) && (!this.versionProperties.isEmpty())) {
            ToteDataProvider pfl = null;
            try {
                pfl = new PropertiesFileLoader().addOption("dataFile",
                        getProject().file(this.versionProperties).getCanonicalPath());
                Tote t = pfl.loadData();
                new FillPojo(this).with(t);
            } catch (IOException e) {
                LOG.warn("Unable to load the properties file: " + this.versionProperties);
            } catch (FillException e) {
                throw new GradleException("Unable to fill the version settings from: " + this.versionProperties, e);
            }
        }
    }

    public String getVersionTemplate() {
        // An empty template falls back to version/version.info before resolving; as with
        // getVersionProperties, the field keeps the resolved path.
        if (versionTemplate.isEmpty()) {
            versionTemplate = "version/version.info";
        }
        try {
            File f = getProject().file(versionTemplate);
            versionTemplate = (f.exists()) ?
                    f.getCanonicalPath() :
                    ToteUtils.getFilePath(versionTemplate, false, true);
        } catch (IOException e) {
            LOG.warn("Could not find the version template: " + versionTemplate);
        }
        return versionTemplate;
    }

    public void setVersionTemplate(String versionTemplate) {
        this.versionTemplate = versionTemplate;
    }

    public String getIncrementVersion() {
        return "" + (new Tote()).get("incrementVersion", incrementVersion);
    }

    public void setIncrementVersion(String incrementVersion) {
        this.incrementVersion = incrementVersion;
    }

    public boolean isCommitAfterIncrement() {
        return Boolean.parseBoolean("" + (new Tote()).get("commitAfterIncrement",
                commitAfterIncrement));
    }

    public void setCommitAfterIncrement(boolean commitAfterIncrement) {
        this.commitAfterIncrement = commitAfterIncrement;
    }

    public Project getProject() {
        return project;
    }

    public void setProject(Project project) {
        this.project = project;
    }

    public String getVersionSet() {
        return "" + (new Tote()).get("versionSet", versionSet);
    }

    public void setVersionSet(String versionSet) {
        this.versionSet = versionSet;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName
                .replace("\"", "");
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getCommit() {
        return commit;
    }

    public void setCommit(String commit) {
        this.commit = commit;
    }
}
