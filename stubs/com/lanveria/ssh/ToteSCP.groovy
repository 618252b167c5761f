/* Replaces the maker's com.lanveria utility library (not served by any registry): copies a file over SCP. */
package com.lanveria.ssh

import com.jcraft.jsch.ChannelExec

class ToteSCP {
    protected final SSHSource source
    protected File file
    protected String dir = "~"

    ToteSCP(SSHSource source) {
        this.source = source
    }

    ToteSCP file(String path) {
        file = new File(path)
        this
    }

    ToteSCP toDir(String dir) {
        this.dir = dir
        this
    }

    /**
     * Sends the file to the remote "scp -t" sink in its protocol: a C line with mode, size and
     * name, the bytes, then a zero byte, each answered by a zero byte.
     */
    void cp() {
        ChannelExec channel = (ChannelExec) source.session.openChannel("exec")
        channel.setCommand("scp -t " + dir)
        OutputStream out = channel.outputStream
        InputStream ins = channel.inputStream
        channel.connect()
        try {
            ack(ins)
            out.write(("C0644 " + file.length() + " " + file.name + "\n").getBytes("UTF-8"))
            out.flush()
            ack(ins)
            file.withInputStream { out << it }
            out.write(0)
            out.flush()
            ack(ins)
        } finally {
            out.close()
            channel.disconnect()
        }
    }

    private static void ack(InputStream ins) {
        int code = ins.read()
        if (code != 0) {
            StringBuilder message = new StringBuilder()
            for (int c = ins.read(); c > 0 && c != ('\n' as char); c = ins.read()) {
                message.append((char) c)
            }
            throw new IOException("scp failed: " + message)
        }
    }
}
