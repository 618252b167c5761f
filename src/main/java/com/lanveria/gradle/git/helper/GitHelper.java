/*
 * Reads the current branch and HEAD commit from the repository in the root project's directory.
 * Each call opens and closes its own JGit handle, prints any IOException and returns a fallback
 * value.
 */
package com.lanveria.gradle.git.helper;

import java.io.IOException;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Ref;
import org.gradle.api.Project;

public class GitHelper {

    public static String branch(Project project) {
        // Stays "undefined" when the repository cannot be opened.
        String branch = "undefined";
        try (Git git = Git.open(project.getRootProject().getProjectDir())) {
            branch = git
                    .getRepository()
                    .getBranch();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return branch;
    }

    /**
     * Returns the full hex id that HEAD resolves to, or "" when the repository cannot be opened or
     * has no commit yet.
     */
    public static String commitHash(Project project) {
        String hash = "";
        try (Git git = Git.open(project.getRootProject().getProjectDir())) {
            Ref head = git
                    .getRepository()
                    .findRef("HEAD");
            ObjectId id = head.getObjectId();
            hash = (id == null) ? "" : id.getName();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return hash;
    }

}
