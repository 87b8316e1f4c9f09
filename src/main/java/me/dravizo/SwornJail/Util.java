package me.dravizo.SwornJail;

public class Util {
	
	/**
	 * Reads the time typed in /jail and /jailtime
	 * @param time A number of minutes, such as 30, 2.5 or -1
	 * @return The time in minutes
	 * @throws NumberFormatException When the text is not such a number
	 */
	public double parseTime(String time) {
		if (!time.matches("-?\\d+(\\.\\d+)?")) {
			throw new NumberFormatException("Not a number of minutes: " + time);
		}
		return Double.parseDouble(time);
	}
	
}
