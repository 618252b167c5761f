/* Replaces the maker's com.lanveria utility library (not served by any registry): runs lines in a remote shell. */
package com.lanveria.ssh

import com.jcraft.jsch.ChannelShell

class SSHExec {
    private final SSHSource source
    long timeout = 15000

    SSHExec(SSHSource source) {
        this.source = source
    }

    /**
     * Feeds the lines to one remote shell, each on its own line, and prints what it writes until
     * it ends or the timeout (ms) passes. Two exits close a shell opened by a line such as
     * "sudo su -" and then the login shell.
     */
    void shell(List commands) {
        ChannelShell channel = (ChannelShell) source.session.openChannel("shell")
        channel.setPty(false)
        InputStream output = channel.inputStream
        OutputStream input = channel.outputStream
        channel.connect()
        input.write((commands.join("\n") + "\nexit\nexit\n").getBytes("UTF-8"))
        input.flush()
        long end = System.currentTimeMillis() + timeout
        byte[] buffer = new byte[4096]
        while (System.currentTimeMillis() < end) {
            while (output.available() > 0) {
                int read = output.read(buffer)
                System.out.print(new String(buffer, 0, read, "UTF-8"))
            }
            if (channel.isClosed() && output.available() == 0) {
                break
            }
            Thread.sleep(100)
        }
        System.out.flush()
        channel.disconnect()
    }
}
