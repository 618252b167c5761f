/* Replaces the maker's com.lanveria utility library (not served by any registry): an SSH session over jsch. */
package com.lanveria.ssh

import com.jcraft.jsch.JSch
import com.jcraft.jsch.Session

class SSHSource {
    enum SSHConfig {
        SSH_USER, SSH_PASSWORD, SSH_HOST, SSH_PORT, PATH_TO_KEY
    }

    private final Map<SSHConfig, String> config = new EnumMap<SSHConfig, String>(SSHConfig)
    Session session

    SSHSource configure(SSHConfig key, String value) {
        config.put(key, value)
        this
    }

    /**
     * Logs in with the key when PATH_TO_KEY is set, else (or also) with the password.
     */
    void connect() {
        JSch jsch = new JSch()
        if (config[SSHConfig.PATH_TO_KEY]) {
            jsch.addIdentity(config[SSHConfig.PATH_TO_KEY])
        }
        session = jsch.getSession(config[SSHConfig.SSH_USER], config[SSHConfig.SSH_HOST],
                Integer.parseInt(config[SSHConfig.SSH_PORT] ?: "22"))
        if (config[SSHConfig.SSH_PASSWORD]) {
            session.setPassword(config[SSHConfig.SSH_PASSWORD])
        }
        session.setConfig("StrictHostKeyChecking", "no")
        session.connect()
    }

    void disconnect() {
        session?.disconnect()
    }
}
