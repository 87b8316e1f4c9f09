/* Stand-in for the Bukkit API: only what the plug-in calls, which is nothing but the type. */
package org.bukkit.command;

public class Command {
}
