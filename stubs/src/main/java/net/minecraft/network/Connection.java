// Stand-in for Minecraft's Connection: only what Lodestar calls.
package net.minecraft.network;

import java.net.SocketAddress;

public class Connection {
    private final SocketAddress address;

    public Connection(SocketAddress address) {
        this.address = address;
    }

    public SocketAddress getRemoteAddress() { return address; }
}
