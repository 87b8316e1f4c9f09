/* Stand-in server: a console program that loads the plug-in on the Bukkit API stand-in and drives it
   from lines typed on standard input. It is not a game server; it does the server's part and no more. */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class ConsoleServer {
    private final Server server = new Server("world");
    private final ConsoleCommandSender console = new ConsoleCommandSender(server);
    private JavaPlugin plugin;

    public static void main(String[] args) throws Exception {
        final ConsoleServer consoleServer = new ConsoleServer();
        consoleServer.server.getScheduler().runOnMainThread(new Runnable() {
            public void run() {
                try {
                    consoleServer.plugin = consoleServer.server.loadPlugin(new File("plugins"));
                } catch (Exception e) {
                    throw new IllegalStateException("Could not load the plug-in", e);
                }
            }
        });
        System.out.println("Type a command, or join, quit, move, chat, cmd or stop.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            final String typed = line.trim();
            if (typed.length() > 0) {
                consoleServer.server.getScheduler().runOnMainThread(new Runnable() {
                    public void run() {
                        try {
                            consoleServer.handle(typed);
                        } catch (RuntimeException e) {
                            System.out.println("Could not handle '" + typed + "': " + e);
                        }
                    }
                });
            }
        }
        consoleServer.server.getScheduler().runOnMainThread(new Runnable() {
            public void run() {
                consoleServer.plugin.onDisable();
            }
        });
        System.exit(0);
    }

    private void handle(String line) {
        String[] words = line.split(" +");
        String keyword = words[0];
        if (keyword.equals("join")) {
            server.join(words[1], Arrays.copyOfRange(words, 2, words.length));
            return;
        }
        if (!Arrays.asList("quit", "move", "chat", "cmd").contains(keyword)) {
            dispatch(console, line);
            return;
        }
        Player player = server.getPlayerExact(words[1]);
        if (player == null) {
            System.out.println(words[1] + " is not online.");
        } else if (keyword.equals("quit")) {
            server.quit(player);
        } else if (keyword.equals("move")) {
            player.teleport(new Location(player.getWorld(), Double.parseDouble(words[2]), Double.parseDouble(words[3]),
                    Double.parseDouble(words[4]), words.length > 5 ? Float.parseFloat(words[5]) : 0, 0));
        } else {
            String text = line.split(" +", 3)[2];
            if (keyword.equals("chat")) {
                AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text);
                // Fired on the main thread here, while a Bukkit server fires this event from a
                // separate chat thread, so handlers that pass here may still break on a real
                // server.
                server.getPluginManager().callEvent(event);
                if (!event.isCancelled()) {
                    System.out.println("<" + player.getName() + "> " + text);
                }
            } else {
                PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player,
                        text.startsWith("/") ? text : "/" + text);
                server.getPluginManager().callEvent(event);
                if (!event.isCancelled()) {
                    dispatch(player, text);
                }
            }
        }
    }

    /** Runs a command line as the sender; when the plug-in returns false, the usage is sent. */
    private void dispatch(CommandSender sender, String commandLine) {
        String[] words = (commandLine.startsWith("/") ? commandLine.substring(1) : commandLine).split(" +");
        // Matches only the command's own name from plugin.yml, while Bukkit also matches the
        // aliases listed there.
        Map<String, Object> command = plugin.getDescription().getCommands().get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
        } else if (!plugin.onCommand(sender, new Command(), words[0],
                Arrays.copyOfRange(words, 1, words.length))) {
            // Sent exactly as written, and a missing usage prints null; Bukkit replaces <command>
            // with the typed label, sends each line separately, and sends nothing when the usage
            // is empty.
            sender.sendMessage(String.valueOf(command.get("usage")));
        }
    }
}
