// Stand-in for the Bukkit API (see README).
package org.bukkit;

public enum ChatColor
{
	YELLOW('e'), DARK_AQUA('3'), GOLD('6'), GREEN('a');

	private final char code;

	ChatColor(char code)
	{
		this.code = code;
	}

	@Override
	public String toString()
	{
		return "\u00A7" + code;
	}
}
