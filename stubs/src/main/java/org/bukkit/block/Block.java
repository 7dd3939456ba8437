// Stand-in for the Bukkit API (see README).
package org.bukkit.block;

import org.bukkit.Material;

public interface Block
{
	int getTypeId();
	boolean setTypeId(int type);
	void setType(Material type);
}
