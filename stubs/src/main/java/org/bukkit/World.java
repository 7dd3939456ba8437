// Stand-in for the Bukkit API (see README).
package org.bukkit;

import org.bukkit.block.Block;

public interface World
{
	Block getBlockAt(Location location);
	void setTime(long time);
	void setStorm(boolean storm);
	void setThundering(boolean thundering);
	String getName();
}
