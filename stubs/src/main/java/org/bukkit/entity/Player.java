// Stand-in for the Bukkit API (see README).
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.potion.PotionEffect;

/**
 * Declares six player methods beyond sendMessage.
 */
public interface Player extends CommandSender
{
	String getName();
	Location getLocation();
	World getWorld();
	boolean addPotionEffect(PotionEffect effect);
	void setHealth(double health);
	void setFoodLevel(int value);
}
