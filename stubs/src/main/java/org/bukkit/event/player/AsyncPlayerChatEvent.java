/* Stand-in for the Bukkit API: fired when a player chats. */
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class AsyncPlayerChatEvent extends PlayerMessageEvent {

    public AsyncPlayerChatEvent(Player player, String message) {
        super(player, message);
    }
}
