// Stand-in for the Bukkit API (see README).
package org.bukkit;

public enum Material
{
	MOSSY_COBBLESTONE(48);

	private final int id;

	Material(int id)
	{
		this.id = id;
	}

	public int getId()
	{
		return id;
	}
}
