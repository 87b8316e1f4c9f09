/* Stand-in for the Bukkit API: only what the plug-in calls. Every message is printed, and kept so
   that a test can read it. */
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;

public abstract class CommandSender {
    private final Server server;
    private final String name;
    private final String printPrefix;
    private final List<String> messages = new ArrayList<String>();

    protected CommandSender(Server server, String name, String printPrefix) {
        this.server = server;
        this.name = name;
        this.printPrefix = printPrefix;
    }

    public Server getServer() {
        return server;
    }

    public String getName() {
        return name;
    }

    public abstract boolean hasPermission(String permission);

    public void sendMessage(String message) {
        messages.add(message);
        System.out.println(printPrefix + message);
    }

    /** Every message sent to this sender, oldest first. */
    public List<String> getMessages() {
        return messages;
    }
}
