/* Stand-in for the Bukkit API: the server's console, which passes every permission check. */
package org.bukkit.command;

import org.bukkit.Server;

public class ConsoleCommandSender extends CommandSender {

    public ConsoleCommandSender(Server server) {
        super(server, "CONSOLE", "");
    }

    @Override
    public boolean hasPermission(String permission) {
        return true;
    }
}
