/*
 * JSch session factory for JGit's SSH transport that makes sessions refuse hosts whose keys are
 * not already known.
 */
package com.lanveria.gradle.git.ssh;

import com.jcraft.jsch.Session;

import org.eclipse.jgit.transport.JschConfigSessionFactory;
import org.eclipse.jgit.transport.OpenSshConfig;

public class CustomConfigSessionFactory extends JschConfigSessionFactory {

    protected void configure(OpenSshConfig.Host hc, Session session) {
        session.setConfig("StrictHostKeyChecking", "yes");
    }
}
