/*
 * Gradle task that tags the current version, commits the version file and pushes both to the
 * default remote. pushVersion reads the 'git' and 'versionInfo' extensions into fields and opens
 * the root project's repository. It then calls doTag, pushes the branch with tags, calls doCommit
 * and pushes the branch again. The helper methods read settings, version, gitRepo and tagName from
 * those fields, so they need pushVersion to have set them first.
 */
package com.lanveria.gradle.git.tasks

import com.jcraft.jsch.JSch
import com.jcraft.jsch.JSchException
import com.lanveria.Tote
import com.lanveria.gradle.ToteDefaultTask
import com.lanveria.gradle.git.extensions.GitSettings
import com.lanveria.gradle.git.ssh.CustomConfigSessionFactory
import com.lanveria.gradle.version.extensions.VersionSettings
import com.lanveria.utils.fill.Fill
import org.eclipse.jgit.api.CommitCommand
import org.eclipse.jgit.api.Git
import org.eclipse.jgit.api.PushCommand
import org.eclipse.jgit.lib.Constants
import org.eclipse.jgit.lib.Ref
import org.eclipse.jgit.lib.Repository
import org.eclipse.jgit.transport.RefSpec
import org.eclipse.jgit.transport.SshSessionFactory
import org.eclipse.jgit.transport.UsernamePasswordCredentialsProvider
import org.gradle.api.tasks.TaskAction

class PushVersionTask extends ToteDefaultTask {
    GitSettings settings
    VersionSettings version
    Git gitRepo = null
	String tagName = ""
	Ref tag
	
	/**
	 * Null username or password is replaced by an empty string.
	 */
	protected UsernamePasswordCredentialsProvider createCredentialsProvider() {
		return new UsernamePasswordCredentialsProvider(settings.getUsername() ?: '', settings.getPassword() ?: '')
	}
	

	/**
	 * Errors loading the identity or known hosts are only printed, so the session factory is still
	 * installed globally.
	 */
	protected void setupSshSessionFactory() {
		CustomConfigSessionFactory jschConfigSessionFactory = new CustomConfigSessionFactory()
		JSch jsch = new JSch()
		try {
			jsch.addIdentity("~/.ssh/id_rsa") 
			jsch.setKnownHosts("~/.ssh/known_hosts")
		} catch(JSchException e) {
			e.printStackTrace()
		}
		SshSessionFactory.setInstance(jschConfigSessionFactory)
	}
	
	/**
	 * do the tagging of version stuff.
	 */
	public def doTag() {
		try {
			Tote t = version.getInfo().add('version', version.getVersion())
			String message = "Tag for: " + Fill.string(settings.getMessage()).with(t)
			// Force update overwrites an existing tag of the same name, so rerunning for one
			// version moves the tag.
			tag = gitRepo.tag().setName(tagName).setForceUpdate(true).setMessage(message).call()
			
			Repository repository = gitRepo.getRepository()
			// Peeling gives the ref a peeled object id, and the field keeps this peeled ref for
			// the check in pushVersion.
			Ref ref = repository.peel(tag)
			tag = ref
			System.out.println("Tag: " + ref + " " + ref.getName() + " " + ref.getObjectId().getName() + " " + ref.getPeeledObjectId().getName())
		}catch(Exception e) {
			System.out.println("tag failed: " + e.getMessage())
			throw e
		}
	}
	
	/**
	 * commit the version file with the filled-in message.
	 */
	public def doCommit() {
		try {
			// verFile from the git settings wins; versionProperties is used only when verFile is
			// empty.
			String file = settings.getVerFile().isEmpty() ? version.getVersionProperties() : settings.getVerFile()
			// jgit takes the path relative to the work tree, with forward slashes.
			file = gitRepo.repository.workTree.canonicalFile.toPath().relativize(getProject().file(file).canonicalFile.toPath()).toString().replace('\\', '/')

			Tote t = version.getInfo().add('version', version.getVersion())
			String message = Fill.string(settings.getMessage()).with(t)
			System.out.println("commit message: " + message)
	
			gitRepo.add().addFilepattern(file).call()
			
			CommitCommand commit = gitRepo.commit()
			// setOnly limits the commit to this path, even if other changes are staged.
			commit.setOnly(file).setMessage(message)
	
			return commit.call()
		}catch(Exception e) {
			System.out.println("commit failed: "+ e.getMessage())
			throw e
		}
	}
	
	/**
	 * Push the current branch to the default remote.
	 * @param tags whether tags are pushed as well
	 */
	public def doPushTag(boolean tags) {	
		try {
			PushCommand push = gitRepo.push()
			push.setRemote(Constants.DEFAULT_REMOTE_NAME)
			
			// HTTP credentials are set only without an SSH key; with a key, authentication goes
			// through the SSH session factory.
			if(settings.key.isEmpty()) {
				push.setCredentialsProvider(createCredentialsProvider())
			}

			// Maps the current branch to the same name on the remote, e.g. "main:main".
			push.setRefSpecs(new RefSpec('' + gitRepo.repository.getBranch() +':' +gitRepo.repository.getBranch()))
			if(tags) {
				push.setPushTags()	
			}
			return  push.call()
		} catch(Exception e) {
			System.out.println("pushing failed: " + e.getMessage())
			throw e
		}
	}

	/**
	 * push changes to the version file.
	 */
	@TaskAction
	public void pushVersion() {
		System.out.println("pushing version!")
		settings = getProject().getExtensions().findByName('git')
		if(!settings.key.isEmpty()) {
			setupSshSessionFactory()
		}

		version = getProject().getExtensions().findByName('versionInfo')
		// With neither file configured, the task returns before touching the repository.
		if(version.getVersionProperties().isEmpty() && settings.getVerFile().isEmpty()) {
			System.out.println("version properties settings was empty, either set versionProperties in versionInfo or verFile in git")
			return
		}
		
		System.out.println("version properties was not empty, I can push it.")
	
		// For example, project "core" at version "1.2" gives the tag "core-1.2".
		tagName = "" + version.getProjectName() + '-' +  version.getVersion()
		try {
			System.out.println("opening git dir.")
			gitRepo = Git.open(getProject().rootProject.projectDir)
		
			System.out.println("tagging.")
			// Tagging runs before the commit, so the tag marks the commit that was HEAD before the
			// version-file commit.
			doTag()
			doPushTag(true)

			System.out.println("committing.")
			doCommit()
			
			System.out.println("pushing.")
			doPushTag(false)
		
			System.out.println("pushed to git.")
			// A mismatch is only reported and does not fail the task.
			if(tag.getObjectId().equals(gitRepo.getRepository().resolve(tag.getObjectId().getName()))) {
				System.out.println("tag resolved.")
			} else {
				System.out.println("tag is unresloved.")
			}
		} catch(Exception e) {
			System.out.println("failed to push version.")
			throw(e)
		} finally {
			// gitRepo stays null if Git.open threw.
			if(gitRepo) {
				gitRepo.close()
			}
		}
	}
}
