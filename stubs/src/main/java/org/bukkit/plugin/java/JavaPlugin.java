// Stand-in for the Bukkit API (see README).
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin
{
	private Server server;
	private PluginDescriptionFile description;
	private File configFile;
	private FileConfiguration config;

	/** The stand-in server calls this before onEnable. */
	public final void init(Server server, PluginDescriptionFile description, File dataFolder)
	{
		this.server = server;
		this.description = description;
		this.configFile = new File(dataFolder, "config.yml");
	}

	public FileConfiguration getConfig()
	{
		if (config == null)
		{
			config = new FileConfiguration() {};
			try
			{
				// Read errors throw here, whereas Bukkit logs them.
				config.load(configFile, getClass().getResourceAsStream("/config.yml"));
			}
			catch (IOException e)
			{
				throw new UncheckedIOException(e);
			}
		}
		return config;
	}

	public void saveConfig()
	{
		try
		{
			// A failed save throws here, whereas Bukkit only logs it.
			getConfig().save(configFile);
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	public PluginDescriptionFile getDescription() { return description; }
	public Server getServer() { return server; }
	public void onEnable() {}
	public void onDisable() {}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
	{
		return false;
	}
}
