package me.dravizo.SwornJail;

import org.bukkit.Location;

/**
 * prevLocation is not set by the constructor and stays null until assigned separately, so check it
 * before reading.
 */
public class Inmate {
	/**
	 * The time until the inmate is released
	 */
	public double time;
	/**
	 * Whether the inmate is muted
	 */
	public boolean isMuted = false;
	/**
	 * The reason the inmate was sent to jail
	 */
	public String reason;
	/**
	 * The name of the person who jailed the inmate
	 */
	public String jailer;
	/**
	 * The location the player was at before jailed
	 */
	public Location prevLocation;
	
	/**
	 * Constructor
	 * @param t Time until release
	 * @param r Reason the inmate was jailed
	 * @param m Muted
	 * @param p Name of the player who jailed them
	 */
	public Inmate(double t, String r, boolean m, String p) {
		time = t;
		isMuted = m;
		reason = r;
		jailer = p;
	}
	
}
