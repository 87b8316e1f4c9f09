/*
 * Runs a Bukkit jail plugin. Commands put players into an in-memory jail list keyed by lowercase
 * name, and that list is written to inmates.yml as time|reason|muted|jailer strings and read back
 * on enable or reload. The jail box, spawn, exit and world are set one step per /jailset call and
 * kept in the plugin config. One java.util.Timer carries a SaveTimer task every ten minutes, plus
 * a RegionTimer and InmateTimer pair for each player jailed while online. onRegionRunnable and
 * onTimeRunnable hold the per-player checks: pulling a player back inside the box, and counting
 * the sentence down by 0.1 per call.
 */
package me.dravizo.SwornJail;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.Timer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;

public class SwornJail extends JavaPlugin {

    /**
     * Keys are always lowercase player names, so every lookup lowercases first; isJailed, isMuted
     * and the modify commands depend on this.
     */
    public Map<String, Inmate> jailList = new HashMap<String, Inmate>();
    /**
     * Holds names exactly as passed to Jail, and releaseInmate removes them by player.getName();
     * the two only match when the case matches.
     */
    public ArrayList<String> onlineInmateList = new ArrayList<String>();
    /**
     * Lowercase names that Unjail could not release because the player was offline at the time.
     */
    public ArrayList<String> toBeUnjailed = new ArrayList<String>();
    public final Logger logger = Logger.getLogger("Minecraft");
    public static SwornJail plugin;
    /**
     * One shared Timer runs every scheduled task, in sequence, on its own background thread;
     * cancelling it in onDisable stops all of them.
     */
    private Timer timer;
    /**
     * Only the latest InmateTimer is kept here, but earlier ones stay scheduled on the timer.
     */
    @SuppressWarnings("unused")
    private InmateTimer inmatetimer;
    @SuppressWarnings("unused")
	private RegionTimer regiontimer;
    private SaveTimer savetimer;
    public String[] whitelistedCommands;
    public FileConfiguration jailConfigFile = null;
    public File inmates = null;
    /**
     * Corners of the jail box after setMinMax, so each component of jailMin is never above the
     * same component of jailMax.
     */
    private Vector jailMin, jailMax, jailSpawn;
    private float jailSpawnYaw = 0.0f;
    public Vector jailExit;
    public float jailExitYaw = 0.0f;
    public World jailWorld;
    /**
     * A zero vector marks a jail point that has not been configured yet; checkNullVec and Jail
     * compare against it.
     */
    Vector nullVec = new Vector(0, 0, 0);
    /**
     * Stays true until the config holds all four points or JailSet finishes stage 4;
     * onRegionRunnable does nothing while it is true.
     */
    public boolean isNullVec = true;
    private Vector jailTemp1, jailTemp2;
    /**
     * Step counter for the /jailset sequence. It is shared by every player, so calls from
     * different players advance the same sequence.
     */
    private int jailStage = 0;
    public int toSave = 10;
    public static Util util = new Util();
    public static Server server;

    @Override
    public void onDisable() {
        // Saving runs in order: inmates go into the YAML object first, then to disk, then the
        // region settings are saved. The timer is cancelled last, so no task runs after the plugin
        // is disabled.
        PluginDescriptionFile pdfFile = this.getDescription();
        saveJailList();
        saveJailFile();
        saveConfig();
        saveConfiguration();
        timer.cancel();
        logger.info(pdfFile.getName() + " Has Been Disabled!");
    }

    @Override
    public void onEnable() {
        // Config and jail list are loaded before any timer exists. The timer is created before
        // instantiateSaveScheduler, which schedules on it and would fail on a null timer.
        loadConfiguration();
        loadJailList();
        PluginDescriptionFile pdfFile = this.getDescription();
        logger.info(pdfFile.getName() + " Version " + pdfFile.getVersion()
                + " Has Been Enabled!");
        PluginManager pm = getServer().getPluginManager();
        SwornJailPlayerListener playerListener = new SwornJailPlayerListener(this);
        pm.registerEvents(playerListener, this);
        timer = new Timer();
        instantiateSaveScheduler();
    }

    /**
     * Expects a jailed player, since the entry is used without a null check. If the player is
     * still in the same block as the last recorded location, the call returns with a warning and
     * no time is taken off.
     */
    public void onTimeRunnable(Player player) {
        String inmateLC = player.getName().toLowerCase();
        Inmate inmate = jailList.get(inmateLC);
        if (inmate.prevLocation != null) {
            if (player.getLocation().getBlock().equals(inmate.prevLocation.getBlock()) == true) {
                player.sendMessage(ChatColor.RED + "Your jailtime will not countdown while AFK!");
                return;
            }
        }
        // The position is recorded only when the tenths count is a multiple of 5. For example, 1.5
        // gives 15 and is recorded, while 1.4 gives 14 and is not. A time of -1 gives -10, so it
        // is recorded on every call.
        if (((int) (inmate.time * 10) % 5) == 0) {
            inmate.prevLocation = player.getLocation();
        }
        // A time of -1 never counts down, which makes the sentence last until /unjail.
        if (inmate.time != -1) {
            if (inmate.time > 0.1) {
                // The time is scaled to tenths, reduced by one and scaled back, so each call
                // subtracts 0.1: 2.0 becomes 20, then 19, then 1.9.
                double time = inmate.time * 10;
                time = time - 1;
                time = time / 10;
                inmate.time = time;
                // The same Inmate object is put back under the same key.
                jailList.remove(inmateLC);
                jailList.put(inmateLC, inmate);
            } else {
                releaseInmate(player);
                logger.info("[SwornJail] " + player.getName() + " finished serving their jail sentence");
                jailList.remove(inmateLC);
                removeFromFile(inmateLC);
            }
        }
    }

    public void instantiateSaveScheduler() {
        savetimer = new SaveTimer(this);
        // Runs first after 600000 ms, which is ten minutes, and then every ten minutes after that.
        timer.scheduleAtFixedRate(savetimer, 600000, 600000);
    }

    public void onRegionRunnable(Player player) {
        if (!isNullVec) {
            Vector playerLoc = player.getLocation().toVector();
            // The bounds check is inclusive. Any axis strictly outside the box sends the player to
            // the spawn block's whole coordinates, with the spawn yaw and a pitch of 0.
            if (playerLoc.getX() < jailMin.getX() || playerLoc.getY() < jailMin.getY()
                    || playerLoc.getZ() < jailMin.getZ() || playerLoc.getX() > jailMax.getX()
                    || playerLoc.getY() > jailMax.getY() || playerLoc.getZ() > jailMax.getZ()) {
                player.teleport(new Location(jailWorld, jailSpawn.getBlockX(), jailSpawn.getBlockY(),
                        jailSpawn.getBlockZ(), jailSpawnYaw, 0.0f));
                player.sendMessage(ChatColor.RED + this.getConfig().getString("messages.escape"));
            }
        }
    }

    public void instantiateScheduler(String inmate) {
        Player playerInmate = getServer().getPlayer(inmate);
        regiontimer = new RegionTimer(this, playerInmate);
        // Each call schedules a new pair of tasks. The region check runs every 3 s and the time
        // task every 6 s, and both start after their first period.
        timer.scheduleAtFixedRate(regiontimer, 3000, 3000);
        inmatetimer = new InmateTimer(this, playerInmate);
        timer.scheduleAtFixedRate(inmatetimer, 6000, 6000);
    }

    public void saveJailList() {
        // This writes only to the in-memory YAML object; saveJailFile is what puts it on disk.
        // Keys missing from jailList are not removed here, which is why removeFromFile clears them
        // first.
        Iterator<Entry<String, Inmate>> it = jailList.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Inmate> pairs = it.next();
            // Stored as time|reason|muted|jailer
            this.getJailFile().set("inmates." + pairs.getKey(), pairs.getValue().time + "|" + pairs.getValue().reason + 
            		"|" + pairs.getValue().isMuted + "|" + pairs.getValue().jailer);
        }
        logger.info("[SwornJail] Jail List Sucessfully Saved!");
    }

    public void loadJailList() {
        // The map is cleared first, so entries that are in memory but not in the file are lost.
        jailList.clear();
        if (this.getJailFile().isConfigurationSection("inmates") == true) {
            // With getKeys(false), only the direct children of inmates are read, one per player.
            Set<String> list = this.getJailFile().getConfigurationSection("inmates").getKeys(false);
            if (list != null) {
                for (String inmateName : list) {
                    // For example, "12.5|spam|a|false|mod" splits into six pieces. The time is
                    // 12.5, the reason is "spam|a", muted is false and the jailer is mod.
                    String[] fields = this.getJailFile().getString("inmates." + inmateName).split("\\|");
                    // Muted and jailer are read from the end of the split, and the reason is joined
                    // again from the pieces between, so a reason containing '|' comes out whole.
                    jailList.put(inmateName, new Inmate(Double.parseDouble(fields[0]), String.join("|", Arrays.copyOfRange(fields, 1, fields.length - 2)), Boolean.parseBoolean(fields[fields.length - 2]), fields[fields.length - 1]));
                }
            }
        }
    }

    public void saveConfiguration() {
        // Vectors are written as config values. The world is written by name, and only when one is
        // set.
        this.getConfig().set("jailregion.jailmin", jailMin);
        this.getConfig().set("jailregion.jailmax", jailMax);
        this.getConfig().set("jailregion.jailspawn", jailSpawn);
        this.getConfig().set("jailregion.jailspawnyaw", jailSpawnYaw);
        this.getConfig().set("jailregion.jailexit", jailExit);
        this.getConfig().set("jailregion.jailexityaw", jailExitYaw);
        if (jailWorld != null) {
            this.getConfig().set("jailregion.jailworld", jailWorld.getName());
        }
        this.saveConfig();
    }

    public void loadConfiguration() {
        // Defaults are copied in and saved at once, so a fresh config file gets every default key
        // before the values are read.
        reloadConfig();
        this.getConfig().options().copyDefaults(true);
        this.saveConfig();
        jailMin = this.getConfig().getVector("jailregion.jailmin");
        jailMax = this.getConfig().getVector("jailregion.jailmax");
        jailSpawn = this.getConfig().getVector("jailregion.jailspawn");
        // The yaws are read with getInt, so they come back as whole numbers.
        jailSpawnYaw = this.getConfig().getInt("jailregion.jailspawnyaw");
        jailExit = this.getConfig().getVector("jailregion.jailexit");
        jailExitYaw = this.getConfig().getInt("jailregion.jailexityaw");
        // The world is looked up by the name stored in the config.
        jailWorld = getServer().getWorld(this.getConfig().getString("jailregion.jailworld"));
        whitelistedCommands = this.getConfig().getStringList("whitelisted-commands").toArray(
                new String[0]);
        // The null-vector flag is recomputed from the freshly loaded points.
        isNullVec = checkNullVec();
    }

    /**
     * Gives true if any one of the four points is the zero vector. The world is not checked here,
     * but Jail also checks it.
     */
    public boolean checkNullVec() {
        if (jailMin.equals(nullVec) || jailMax.equals(nullVec) || jailSpawn.equals(nullVec)
                || jailExit.equals(nullVec)) {
            return true;
        } else {
            return false;
        }
    }

    public void reloadJailConfig() {
        if (inmates == null) {
            // The file object is created once, and later reloads reuse it.
            inmates = new File(getDataFolder(), "inmates.yml");
        }
        jailConfigFile = YamlConfiguration.loadConfiguration(inmates);
        InputStream defConfigStream = this.getResource("jailFile.yml");
        // Default values come from the jailFile.yml resource bundled in the jar, and only when
        // that resource is present.
        if (defConfigStream != null) {
            YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
            jailConfigFile.setDefaults(defConfig);
        }
    }

    public FileConfiguration getJailFile() {
        // Loads lazily on first use, so callers never see a null configuration.
        if (jailConfigFile == null) {
            reloadJailConfig();
        }
        return jailConfigFile;
    }

    public void saveJailFile() {
        // If the jail file was never loaded there is nothing to write, so the call returns
        // quietly.
        if (inmates == null || jailConfigFile == null) {
            return;
        } else {
            try {
                jailConfigFile.save(inmates);
            } catch (IOException ex) {
                // A failed write is logged at SEVERE and not rethrown, so shutdown and reload
                // carry on.
                Logger.getLogger(JavaPlugin.class.getName()).log(Level.SEVERE,
                        "Could not save config to " + inmates, ex);
            }
        }
    }

    /**
     * Dispatches on the typed label. The console passes every permission check except those for
     * /jailstatus and /jailhelp. Returning false lets Bukkit show the command's usage text.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        boolean isConsole = false;
        if (!(sender instanceof Player)) {
            isConsole = true;
        }
        if (label.equalsIgnoreCase("jail")) {
            if (sender.hasPermission("swornjail.jail") || (isConsole == true)) {
                // /jail needs at least player, time and reason. Everything from args[2] on is
                // joined with spaces, so "/jail Steve 10 griefing the spawn" gives the reason
                // "griefing the spawn".
                if (args.length > 2) {
                    try {
                        // Any exception raised while parsing the time lands in the outer catch and
                        // reports a wrong time format.
                        double time = util.parseTime(args[1]);
                        String reason = args[2];
                        String inmate = args[0];
                        // -1 is the lowest time accepted; onTimeRunnable never counts it down.
                        if (time >= -1) {
                            if (args.length > 2) {
                                for (int i = 3; i < args.length; i++) {
                                    reason = reason + " " + args[i];
                                }
                            }
                            if (reason != null) {
                                try {
                                    // getPlayerExact resolves an online player to their exact name. For
                                    // an offline player it gives null, the NPE is caught, and the
                                    // typed name is used as given.
                                    Player targetPlayer = sender.getServer().getPlayerExact(inmate);
                                    Jail(targetPlayer.getName(), time, sender, reason);
                                    return true;
                                } catch (NullPointerException e) {
                                    Jail(inmate, time, sender, reason);
                                    return true;
                                }
                            } else {
                                sender.sendMessage(ChatColor.RED + "Please enter a reason.");
                                return true;
                            }
                        } else {
                            sender.sendMessage(ChatColor.RED + "Error: Time must be a number greater than -1");
                            return false;
                        }
                    } catch (Exception e) {
                        sender.sendMessage(ChatColor.RED + "Error: Time format is wrong.");
                        return true;
                    }
                } else {
                    sender.sendMessage(ChatColor.RED + "Invalid Syntax: /jail <player> <time> <reason>");
                    return true;
                }
            }
        } else if (label.equalsIgnoreCase("unjail")) {
            if (sender.hasPermission("swornjail.jail") || (isConsole == true)) {
                // Only exactly one name is handled. Any other count falls through to return false.
                if (args.length == 0) {
                    sender.sendMessage(ChatColor.RED + "Invalid Syntax: /unjail <player>");
                    return true;
                }
                if (args.length == 1) {
                    try {
                        Player targetPlayer = sender.getServer().getPlayerExact(args[0]);
                        Unjail(targetPlayer.getName(), sender);
                    } catch (NullPointerException e) {
                        Unjail(args[0], sender);
                    }
                    return true;
                }
            }
        } else if (label.equalsIgnoreCase("jailtime")) {
            if (sender.hasPermission("swornjail.modifytime") || (isConsole == true)) {
                // With two or more arguments, args[1] is parsed as the new time. A time below -1
                // returns true with no message.
                if (args.length == 1) {
                    sender.sendMessage(ChatColor.RED + "Invalid Syntax: /jailtime <player> <time>");
                    return true;
                }
                try {
                    double time = util.parseTime(args[1]);
                    if (time >= -1) {
                        try {
                            Player targetPlayer = sender.getServer().getPlayerExact(args[0]);
                            JailTime(targetPlayer.getName(), sender, time);
                        } catch (NullPointerException e) {
                            JailTime(args[0], sender, time);
                        }
                        return true;
                    }
                } catch (Exception e) {
                    sender.sendMessage(ChatColor.RED + "Error: Time format is wrong.");
                    return true;
                }
                return true;
            } else {
                sender.sendMessage(ChatColor.RED + "You do not have permission for this command.");
                return true;
            }
        } else if (label.equalsIgnoreCase("jailreason")) {
            if (sender.hasPermission("swornjail.modifyreason") || (isConsole == true)) {
                // Words from args[1] on are joined with spaces into the new reason. The name is
                // passed as typed, not resolved to an online player.
                if (args.length > 1) {
                    String reason = args[1];
                    for (int i = 2; i < args.length; i++) {
                        reason = reason + " " + args[i];
                    }
                    JailReason(args[0], sender, reason);
                    return true;
                }
                sender.sendMessage(ChatColor.RED + "Invalid Syntax: /jailreason <player> <reason>");
                return true;
            } else {
                sender.sendMessage(ChatColor.RED + "You do not have permission for this command.");
                return true;
            }
        } else if (label.equalsIgnoreCase("jailreload")) {
            if (sender.hasPermission("swornjail.reload") || (isConsole == true)) {
                jailReload(sender);
                return true;
            }
        } else if (label.equalsIgnoreCase("jailset")) {
            if (isConsole == false) {
                if (!sender.hasPermission("swornjail.set")) {
                    sender.sendMessage(ChatColor.RED + "You do not have permission for this command.");
                    return true;
                }
                Player player = (Player) sender;
                // With no argument, the next setup step runs. With exactly one argument of any
                // kind, the sequence is cancelled by resetting the stage to 0.
                if (args.length == 0) {
                    JailSet(player);
                } else if (args.length == 1) {
                    JailSetCancel();
                    sender.sendMessage(ChatColor.YELLOW + "Setting jail region was cancelled.");
                }
                return true;
            } else {
                sender.sendMessage("You cannot use this command from the console!");
            }
            return true;
        } else if (label.equalsIgnoreCase("jailmute")) {
            if (sender.hasPermission("swornjail.mute") || (isConsole == true)) {
                if (args.length == 0) {
                    sender.sendMessage(ChatColor.RED + "Invalid Syntax: /jailmute <player>");
                    return true;
                }
                if (args.length == 1) {
                    try {
                        Player targetPlayer = sender.getServer().getPlayerExact(args[0]);
                        JailMute(targetPlayer.getName(), sender);
                    } catch (NullPointerException e) {
                        JailMute(args[0], sender);
                    }
                    return true;
                }
            } else {
                sender.sendMessage(ChatColor.RED + "You do not have permission for this command.");
                return true;
            }
        } else if (label.equalsIgnoreCase("jailcheck")) {
            if (sender.hasPermission("swornjail.jailcheck") || (isConsole == true)) {
                // Anything other than exactly one name is rejected, so the following check always
                // holds.
                if (args.length != 1) {
                    sender.sendMessage(ChatColor.RED + "Invalid Syntax: /jailcheck <player>");
                    return true;
                }
                if (args.length == 1) {
                    try {
                        Player targetPlayer = sender.getServer().getPlayerExact(args[0]);
                        JailCheck(targetPlayer.getName(), sender);
                    } catch (NullPointerException e) {
                        JailCheck(args[0], sender);
                    }
                    return true;
                }
            }
        } else if (label.equalsIgnoreCase("jailstatus")) {
            // Looks up the sender's own name, so it is only meaningful for players.
            if (sender.hasPermission("swornjail.jailstatus")) {
                if (isConsole == false) {
                    if (args.length == 0) {
                        JailCheck(sender.getName(), sender);
                        return true;
                    }
                } else {
                    sender.sendMessage("You cannot use this command from the console!");
                    return true;
                }
            }
        } else if (label.equalsIgnoreCase("jailhelp")) {
            if (sender.hasPermission("swornjail.help")) {
                JailHelp(sender);
                return true;
            }
        }
        return false;
    }

    /**
     * Lists only the commands the sender has permission for.
     */
    public void JailHelp(CommandSender player) {
        player.sendMessage(ChatColor.RED + "SWORNJAIL Help:");
        if (player.hasPermission("swornjail.jail")) {
            player.sendMessage(ChatColor.RED + "/jail: " + ChatColor.YELLOW + "Use to jail players.");
            player.sendMessage(ChatColor.RED + "/unjail: " + ChatColor.YELLOW + "Use to unjail players.");
        }
        if (player.hasPermission("swornjail.set")) {
            player.sendMessage(ChatColor.RED + "/jailset: " + ChatColor.YELLOW + "Define jail region.");
            player.sendMessage(ChatColor.RED + "/jailset cancel: " + ChatColor.YELLOW + "Cancel defining jail region.");
        }
        if (player.hasPermission("swornjail.mute")) {
            player.sendMessage(ChatColor.RED + "/jailmute: " + ChatColor.YELLOW + "Mute jailed players.");
        }
        if (player.hasPermission("swornjail.jailcheck")) {
            player.sendMessage(ChatColor.RED + "/jailcheck: " + ChatColor.YELLOW + "Use to check a player's jail status.");
        }
        if (player.hasPermission("swornjail.jailstatus")) {
            player.sendMessage(ChatColor.RED + "/jailstatus: " + ChatColor.YELLOW + "Check your own jail status.");
        }
        if (player.hasPermission("swornjail.modifytime")) {
            player.sendMessage(ChatColor.RED + "/jailtime: " + ChatColor.YELLOW + "Change a player's jail time.");
        }
        if (player.hasPermission("swornjail.reload")) {
            player.sendMessage(ChatColor.RED + "/jailreload: " + ChatColor.YELLOW + "Reload SwornJail.");
        }
    }

    public void releaseInmate(Player player) {
        // The player is sent to the exit block's whole coordinates, using the saved exit yaw and a
        // pitch of 0.
        player.teleport(new Location(jailWorld, jailExit.getBlockX(), jailExit.getBlockY(), jailExit.getBlockZ(), jailExitYaw, 0.0f));
        player.sendMessage(ChatColor.RED + this.getConfig().getString("messages.unjail"));
        onlineInmateList.remove(player.getName());
    }

    public boolean isJailed(String inmate) {
        // The name is lowercased to match how jailList stores its keys.
        if (jailList.containsKey(inmate.toLowerCase())) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Gives false for anyone not jailed, so mute state only exists while a player is jailed.
     */
    public boolean isMuted(String inmate) {
    	if (isJailed(inmate.toLowerCase()))
    	{
    		Inmate inm = jailList.get(inmate.toLowerCase());
	    	if (inm.isMuted) {
	    		return true;
	    	} else {
	    		return false;
	    	}
    	} else {
    		return false;
    	}
    }

    /**
     * Sorts the two corners component by component. For example, (10,64,-5) and (2,70,3) give a
     * minimum of (2,64,-5) and a maximum of (10,70,3).
     */
    public void setMinMax(Vector vec1, Vector vec2) {
        jailMin = Vector.getMinimum(vec1, vec2);
        jailMax = Vector.getMaximum(vec1, vec2);
    }

    public void jailReload(CommandSender player) {
        // The current list is written out to disk first. loadJailList then reads the same
        // in-memory YAML object, reloadJailConfig reads inmates.yml again into a new object, and
        // the region settings are loaded last.
        saveJailList();
        saveJailFile();
        loadJailList();
        reloadJailConfig();
        loadConfiguration();
        logger.info("[SwornJail] Reloaded!");
        player.sendMessage(ChatColor.RED + "Jail reloaded!");
    }

    public void JailSetCancel() {
        jailStage = 0;
    }

    /**
     * Each call handles one step. Stage 0 prompts, 1 records the first corner and the world, 2 the
     * second corner and the box, 3 the spawn and 4 the exit, and then everything is saved. After
     * stage 4 the counter is 5. The next call resets it to 0 and increments it to 1 without
     * sending a message, so the call after that records corner 1.
     */
    public void JailSet(Player player) {
        if (jailStage != 5) {
            if (jailStage == 0) {
                player.sendMessage(ChatColor.YELLOW + "Please stand in one corner of the jail.");
            } else if (jailStage == 1) {
                jailTemp1 = player.getLocation().toVector();
                jailWorld = player.getWorld();
                player.sendMessage(ChatColor.RED + "Corner 1 set for: " + jailTemp1 + ", "
                        + jailWorld.getName());
                player.sendMessage(ChatColor.YELLOW + "Please stand in the opposite corner of the jail.");
            } else if (jailStage == 2) {
                jailTemp2 = player.getLocation().toVector();
                // The box is set as soon as the second corner is known, before spawn and exit
                // exist.
                setMinMax(jailTemp1, jailTemp2);
                player.sendMessage(ChatColor.RED + "Corner 2 set for: " + jailTemp2);
                player.sendMessage(ChatColor.YELLOW + "Now stand where you want inmates to teleport to.");
            } else if (jailStage == 3) {
                jailSpawn = player.getLocation().toVector();
                jailSpawnYaw = player.getLocation().getYaw();
                player.sendMessage(ChatColor.RED + "Jail spawn set at: " + jailSpawn);
                player.sendMessage(ChatColor.YELLOW + "Finally stand where you want users to teleport when they are released.");
            } else if (jailStage == 4) {
                jailExit = player.getLocation().toVector();
                jailExitYaw = player.getLocation().getYaw();
                player.sendMessage(ChatColor.RED + "Jail exit set at" + jailExit);
                player.sendMessage(ChatColor.YELLOW + "Jail successfully completed!");
                saveConfiguration();
                // The flag is cleared directly, so region checks start without a config reload.
                isNullVec = false;
            } else {
                player.sendMessage(ChatColor.RED + "Jail is already being modified.");
            }
        } else {
            jailStage = 0;
        }
        // Runs on every path, including the reset from 5.
        jailStage++;
    }

    public void JailTime(String inmate, CommandSender player, double time) {
        if (jailList != null) {
            if (isJailed(inmate)) {
            	String inmateLC = inmate.toLowerCase();
                Inmate inm = jailList.get(inmateLC);
                // The Inmate object is changed in place. The time is stored as parsed, so -1 makes
                // the sentence indefinite.
                inm.time = time;
                jailList.remove(inmateLC);
                jailList.put(inmateLC, inm);
                player.sendMessage(ChatColor.RED + inmate + "'s time changed.");
            } else {
                player.sendMessage(ChatColor.RED + inmate + " is not in jail.");
            }
        }
    }

    public void JailReason(String inmate, CommandSender player, String reason) {
        if (jailList != null) {
            if (isJailed(inmate)) {
            	String inmateLC = inmate.toLowerCase();
                Inmate inm = jailList.get(inmateLC);
                inm.reason = reason;
                jailList.remove(inmateLC);
                jailList.put(inmateLC, inm);
                player.sendMessage(ChatColor.RED + inmate + "'s reason changed.");
            } else {
                player.sendMessage(ChatColor.RED + inmate + " is not in jail.");
            }
        }
    }
    
    public void JailCheck(String inmate, CommandSender player) {
    	if (isJailed(inmate)) {
            Inmate inm = jailList.get(inmate.toLowerCase());
            // Prints the raw stored time along with the reason and who jailed the player.
            player.sendMessage(ChatColor.RED + inmate + " is jailed for " + inm.time
                    + " minutes, " + inm.reason + " by " + inm.jailer);
        } else {
            player.sendMessage(ChatColor.RED + inmate + " is not in jail.");
        }
    }

    public void JailMute(String inmate, CommandSender player) {
        if (jailList != null) {
            if (isJailed(inmate)) {
            	String inmateLC = inmate.toLowerCase();
                Inmate inm = jailList.get(inmateLC);
                // Toggles the mute state: a muted inmate is unmuted and any other inmate is muted.
                if (isMuted(inmate)) {
                    inm.isMuted = false;
                    jailList.remove(inmateLC);
                    jailList.put(inmateLC, inm);
                    player.sendMessage(ChatColor.RED + inmate + " is now unmuted.");
                } else {
                    inm.isMuted = true;
                    jailList.remove(inmateLC);
                    jailList.put(inmateLC, inm);
                    player.sendMessage(ChatColor.RED + inmate + " is now muted.");
                }
            } else {
                player.sendMessage(ChatColor.RED + inmate + " is not in jail.");
            }
        }
    }

    public void Unjail(String inmate, CommandSender player) {
        if (jailList != null) {
            if (isJailed(inmate)) {
                // The key is removed from memory and cleared in the file object before the release
                // attempt, so the record goes even when the player is offline.
                jailList.remove(inmate.toLowerCase());
                removeFromFile(inmate.toLowerCase());                          
                player.sendMessage(ChatColor.RED + inmate + " has been unjailed.");
                try {
                    Player inmateP = this.getServer().getPlayerExact(inmate);
                    releaseInmate(inmateP);
                } catch (NullPointerException e) {
                    // getPlayerExact gives null for an offline player, so releaseInmate throws. The
                    // lowercase name is then queued in toBeUnjailed for release later.
                    toBeUnjailed.add(inmate.toLowerCase());
                }
                logger.info("[SwornJail] " + inmate + " was unjailed by " + player.getName());
            } else {
                player.sendMessage(ChatColor.RED + inmate + " isn't in jail.");
            }
        }
    }
    
    /**
     * The inmate key is set to null to drop it from the YAML object. saveJailList then rewrites
     * the remaining entries. Without the null, the old entry would stay, because saveJailList
     * never deletes keys. Nothing is written to disk here.
     */
    private void removeFromFile(String player) {
    	this.getJailFile().set("inmates."+player, null);
    	this.saveJailList();
    }

    public void Jail(String inmate, double time, CommandSender sender, String reason) {
    	// A reason containing ',' or ';' is refused with a message and nothing is stored.
    	if ((reason.contains(";")) || (reason.contains(","))) {
    		sender.sendMessage(ChatColor.RED + "Reason cannot contain the characters ',' or ';'");
    	}
        else if ((jailMin.equals(nullVec)) || (jailMax.equals(nullVec)) || (jailSpawn.equals(nullVec))
                || (jailExit.equals(nullVec)) || (jailWorld == null)) {
            sender.sendMessage(ChatColor.RED + "Jail points are not configured correctly, use /jailset to get started.");
        } else if (jailList != null) {
            if (!isJailed(inmate)) {
                // The new entry starts unmuted and records the sender's name as the jailer.
                jailList.put(inmate.toLowerCase(), new Inmate(time, reason, false, sender.getName()));
                
                sender.sendMessage(ChatColor.RED + inmate + " is now jailed.");
                logger.info("[SwornJail] " + inmate + " was jailed by " + sender.getName()
                        + " for " + reason);
                Player inmateOnline;
                try {
                    // For an offline player getPlayerExact gives null, so sendMessage throws. The
                    // catch then returns, leaving the jail entry in place without teleporting or
                    // starting timers.
                    inmateOnline = sender.getServer().getPlayerExact(inmate);
                    inmateOnline.sendMessage(ChatColor.RED + "You have been jailed for: " + reason);
                    inmateOnline.teleport(new Location(jailWorld, jailSpawn.getBlockX(), jailSpawn.getBlockY(),
                            jailSpawn.getBlockZ(), jailSpawnYaw, 0.0f));
                    onlineInmateList.add(inmate);
                    // Tasks are only started for a player who is online at the moment of jailing.
                    instantiateScheduler(inmate);
                } catch (NullPointerException e) {
                    return;
                }
            } else {
                sender.sendMessage(ChatColor.RED + inmate + " is already jailed.");
            }
        }
    }
}
