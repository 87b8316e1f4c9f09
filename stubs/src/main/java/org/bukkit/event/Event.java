/* Stand-in for the Bukkit API: what the server hands to the listeners' event handlers. */
package org.bukkit.event;

public abstract class Event {
}
