/* Replaces the maker's com.lanveria utility library (not served by any registry): copies a file over SFTP. */
package com.lanveria.ssh

import com.jcraft.jsch.ChannelSftp

class ToteSftp extends ToteSCP {
    ToteSftp(SSHSource source) {
        super(source)
    }

    /**
     * A leading "~" is the login folder, where SFTP starts.
     */
    @Override
    void cp() {
        ChannelSftp channel = (ChannelSftp) source.session.openChannel("sftp")
        channel.connect()
        try {
            channel.put(file.path, dir.replaceFirst("^~", ".") + "/" + file.name)
        } finally {
            channel.disconnect()
        }
    }
}
