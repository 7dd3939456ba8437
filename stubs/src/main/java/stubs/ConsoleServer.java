// Stand-in for a Bukkit server (see README): it loads one plug-in jar, keeps one world and one player,
// and takes that player's commands and moves as lines typed on the console.
package stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;

public class ConsoleServer implements Server, PluginManager
{
	public final StandInWorld world = new StandInWorld();
	public final StandInPlayer player = new StandInPlayer();
	public final JavaPlugin plugin;
	private final Map<String, String> commands = new HashMap<String, String>();
	private final Map<Method, Listener> handlers = new LinkedHashMap<Method, Listener>();

	/** Loads the plug-in (a jar or a classes folder) from its plugin.yml and enables it, with its data under workDir/plugins/. */
	public ConsoleServer(File pluginFile, File workDir) throws Exception
	{
		URLClassLoader loader = new URLClassLoader(new URL[] { pluginFile.toURI().toURL() }, getClass().getClassLoader());
		PluginDescriptionFile description;
		try (InputStream in = loader.findResource("plugin.yml").openStream())
		{
			description = new PluginDescriptionFile(in);
		}
		for (String name : description.getCommands().keySet())
		{
			commands.put(name.toLowerCase(), name);
		}
		plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(this, description, new File(workDir, "plugins/" + description.getName()));
		plugin.onEnable();
	}

	public static void main(String[] args) throws Exception
	{
		ConsoleServer server = new ConsoleServer(new File(args[0]), new File("."));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");)
		{
			try
			{
				server.handle(line);
			}
			catch (Exception e)
			{
				System.out.println(e);
			}
		}
		server.plugin.onDisable();
	}

	/** One typed line: "/command args...", "move X Y Z" or "block X Y Z". */
	public void handle(String line) throws Exception
	{
		String[] words = line.trim().split("\\s+");
		String label = words[0].substring(words[0].startsWith("/") ? 1 : 0);
		// Only the command names in plugin.yml match, in any letter case; aliases, which Bukkit
		// also accepts, fall through to Unknown command.
		String command = words[0].startsWith("/") ? commands.get(label.toLowerCase()) : null;
		if (command != null)
		{
			try
			{
				// The returned boolean is ignored, whereas Bukkit sends the command's usage text
				// when onCommand returns false.
				plugin.onCommand(player, new Command(command) {}, label, Arrays.copyOfRange(words, 1, words.length));
			}
			catch (Exception e)
			{
				// Bukkit sends this in red and logs the exception, but here the message is plain
				// and the exception is dropped.
				player.sendMessage("An internal error occurred while attempting to perform this command");
			}
		}
		else if (words[0].equals("move"))
		{
			player.location = location(words);
			PlayerMoveEvent event = new PlayerMoveEvent(player);
			for (Map.Entry<Method, Listener> handler : handlers.entrySet())
			{
				// Handlers run in the order getMethods returned them, with priority ignored, and a
				// handler's exception leaves handle; Bukkit sorts handlers by priority and logs
				// such exceptions.
				if (handler.getKey().getParameterTypes()[0].isInstance(event))
				{
					handler.getKey().invoke(handler.getValue(), event);
				}
			}
		}
		else if (words[0].equals("block"))
		{
			System.out.println(world.getBlockAt(location(words)).getTypeId());
		}
		else if (!words[0].isEmpty())
		{
			System.out.println("Unknown command");
		}
	}

	private Location location(String[] words)
	{
		return new Location(world, Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]));
	}

	public PluginManager getPluginManager()
	{
		return this;
	}

	public void registerEvents(Listener listener, Plugin plugin)
	{
		// Only public methods are found here, whereas Bukkit also registers the listener class's
		// own non-public handlers.
		for (Method method : listener.getClass().getMethods())
		{
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1)
			{
				handlers.put(method, listener);
			}
		}
	}

	/** The world "world": block ids by block coordinate (air, 0, where none was set), time and weather. */
	public class StandInWorld implements World
	{
		public final Map<List<Integer>, Integer> blocks = new HashMap<List<Integer>, Integer>();
		public long time = 6000;
		public boolean storm = true, thundering = true;

		public Block getBlockAt(Location at)
		{
			final List<Integer> key = Arrays.asList((int) Math.floor(at.getX()), (int) Math.floor(at.getY()), (int) Math.floor(at.getZ()));
			return new Block()
			{
				public int getTypeId()
				{
					Integer id = blocks.get(key);
					return id == null ? 0 : id;
				}

				public boolean setTypeId(int type)
				{
					blocks.put(key, type);
					return true;
				}

				public void setType(Material type)
				{
					setTypeId(type.getId());
				}
			};
		}

		public void setTime(long time)
		{
			System.out.println("world: time set to " + (this.time = time));
		}

		public void setStorm(boolean storm)
		{
			System.out.println("world: storm set to " + (this.storm = storm));
		}

		public void setThundering(boolean thundering)
		{
			System.out.println("world: thundering set to " + (this.thundering = thundering));
		}

		public String getName()
		{
			return "world";
		}
	}

	/** The player "Player", standing at the spawn point 0.5 64 0.5 until moved. */
	public class StandInPlayer implements Player
	{
		public final List<String> messages = new ArrayList<String>();
		public final List<PotionEffect> effects = new ArrayList<PotionEffect>();
		public double health = 20;
		public int foodLevel = 20;
		private Location location = new Location(world, 0.5, 64, 0.5);

		public void sendMessage(String message)
		{
			messages.add(message);
			System.out.println(message);
		}

		public String getName()
		{
			return "Player";
		}

		public Location getLocation()
		{
			return new Location(world, location.getX(), location.getY(), location.getZ());
		}

		public World getWorld()
		{
			return world;
		}

		public boolean addPotionEffect(PotionEffect effect)
		{
			effects.add(effect);
			System.out.println("Player: potion effect " + effect.getType().getName() + ", duration " + effect.getDuration()
					+ ", amplifier " + effect.getAmplifier());
			return true;
		}

		public void setHealth(double health)
		{
			// Any value is kept here, whereas Bukkit throws for health below 0 or above the
			// maximum.
			System.out.println("Player: health set to " + (this.health = health));
		}

		public void setFoodLevel(int value)
		{
			System.out.println("Player: food level set to " + (foodLevel = value));
		}
	}
}
