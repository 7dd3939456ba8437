package main;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.yaml.snakeyaml.Yaml;

import stubs.ConsoleServer;

public class RealTempleRunTest
{
	/**
	 * Negative percentages and render distance 3 keep rows predictable: after /TRe and a move to x
	 * 1.5, tests expect block 48 at 4 62 0.
	 */
	static final String NO_RANDOM = "cnfg:\n  percantageOfGoldblocks: -1\n  PercentageOfJumpBlocks: -1\n  renderDistance: 3\n";
	/**
	 * Sent when a run ends, and also by /TRd or /TRg when no run is going.
	 */
	static final String ENDED = ChatColor.GOLD + "Real TempleRun has ended.";

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	ConsoleServer server;
	RealTempleRun plugin;

	File config()
	{
		return new File(dir.getRoot(), "plugins/RealTempleRun/config.yml");
	}

	/** Starts the plug-in as the console server does, after writing these settings into its config.yml. */
	void start(String settings) throws Exception
	{
		config().getParentFile().mkdirs();
		Files.write(config().toPath(), settings.getBytes("UTF-8"));
		// The plug-in's classes and plugin.yml must already be compiled into target/classes.
		server = new ConsoleServer(new File("target/classes"), dir.getRoot());
		plugin = (RealTempleRun) server.plugin;
	}

	void run(String... lines) throws Exception
	{
		for (String line : lines)
		{
			server.handle(line);
		}
	}

	int block(int x, int y, int z)
	{
		return server.world.getBlockAt(new Location(server.world, x, y, z)).getTypeId();
	}

	/** The platform's lanes z-1, center and z+1 of row x. */
	int[] lanes(int x)
	{
		return new int[] { block(x, 63, -1), block(x, 63, 0), block(x, 63, 1) };
	}

	List<String> messages()
	{
		return server.player.messages;
	}

	@Test
	public void startUpWritesDefaultsAndAnEditedValueIsUsedAfterARestart() throws Exception
	{
		// An empty file gives no values, so the plug-in runs on the bundled defaults, and the file
		// it saves must parse to the same YAML tree.
		start("");
		Object defaults = new Yaml().load(getClass().getResourceAsStream("/config.yml"));
		assertEquals(defaults, new Yaml().load(new FileInputStream(config())));
		String edited = new String(Files.readAllBytes(config().toPath()), "UTF-8").replace("netherFences: true", "netherFences: false");
		start(edited);
		run("/TRe", "move 1.5 64 0.5");
		assertEquals(85, block(11, 64, 2));
	}

	@Test
	public void mlcMakesDayAndClearWeather() throws Exception
	{
		start("");
		run("/mlc");
		assertEquals(0, server.world.time);
		assertFalse(server.world.storm || server.world.thundering);
		assertEquals(Arrays.asList(ChatColor.YELLOW + "It is now day in world.", ChatColor.YELLOW + "The weather in world is now clear."), messages());
	}

	@Test
	public void speedGivesSpeedOnlyWithoutArguments() throws Exception
	{
		start("");
		// Arguments make /speed do nothing: it gives no effect and no message, since messages()
		// later holds only one line.
		run("/speed 1");
		assertTrue(server.player.effects.isEmpty());
		run("/speed");
		PotionEffect effect = server.player.effects.get(0);
		assertEquals(PotionEffectType.SPEED, effect.getType());
		assertEquals(2000000, effect.getDuration());
		assertEquals(1, effect.getAmplifier());
		assertEquals(Arrays.asList(ChatColor.DARK_AQUA + "You are faster now!"), messages());
	}

	@Test
	public void runningBuildsARowAheadEachTimeThePlayerPassesTheLastBuiltX() throws Exception
	{
		start(NO_RANDOM);
		// /TRe now starts no run: nothing is built at 4 62 0, and the first message comes from the
		// later /TRe.
		run("/TRe now", "move 1.5 64 0.5");
		assertEquals(0, block(4, 62, 0));
		// This block sits over row 5, and building that row must clear it, as the checks for y 65
		// and 66 show.
		server.world.blocks.put(Arrays.asList(5, 65, 0), 1);
		run("/TRe", "move 2.5 64 0.5");
		assertEquals(ChatColor.GOLD + "Real TempleRun is running!", messages().get(0));
		for (int z = -2; z <= 2; z++)
		{
			boolean edge = Math.abs(z) == 2;
			assertEquals(48, block(5, 62, z));
			assertEquals(edge ? 48 : 98, block(5, 63, z));
			assertEquals(edge ? 113 : 0, block(5, 64, z));
			assertEquals(0, block(5, 65, z) + block(5, 66, z));
		}
		// Rows follow the player's block x plus render distance 3: x 2.5 is block 2 and built row
		// 5, x 2.9 is still block 2, and x 3.5 builds row 6.
		run("move 2.9 64 0.5");
		assertEquals(0, block(6, 62, 0));
		run("move 3.5 64 0.5");
		assertEquals(48, block(6, 62, 0));
	}

	@Test
	public void steppingOntoAPointBlockGivesACoin() throws Exception
	{
		// With 100 percent gold blocks and render distance 1, the move to x 1.5 builds row 2,
		// which the move to x 2.5 then steps on.
		start("cnfg:\n  percantageOfGoldblocks: 100\n  renderDistance: 1\n");
		run("/TRe", "move 1.5 64 0.5");
		server.player.foodLevel = 5;
		run("move 2.5 64 0.5");
		assertEquals(ChatColor.GREEN + "+1 Coin => 1 Coins!", messages().get(1));
		assertEquals(20, server.player.foodLevel);
		run("/TRd");
		assertEquals(ChatColor.GREEN + "Your score: 1 Coins! Distance: 3m!", messages().get(3));
	}

	@Test
	public void fallingIntoLavaEndsTheRun() throws Exception
	{
		start(NO_RANDOM);
		run("/TRe");
		plugin.TRart.put("Player", 4);
		// The second move lowers the player to y 63 in lane z+1 of row 4, inside the platform
		// layer, which must end the run with health 0.
		run("move 1.5 64 0.5", "move 4.5 63 1.5");
		assertEquals(0.0, server.player.health, 0);
		assertEquals(Arrays.asList(ENDED, ChatColor.GREEN + "Your score: 0 Coins! Distance: 4m!"), messages().subList(1, 3));
		assertEquals(0, block(4, 62, 0));
		run("move 5.5 64 0.5");
		assertEquals(0, block(8, 62, 0));
	}

	@Test
	public void trdEndsTheRunAndDeletesThePathOnlyWhenSet() throws Exception
	{
		for (boolean delete : new boolean[] { true, false })
		{
			// NO_RANDOM ends in a newline and a two-space indent, so this line adds delete-Path
			// under cnfg.
			start(NO_RANDOM + "  delete-Path: " + delete + "\n");
			run("/TRd", "/TRe", "move 1.5 64 0.5", "/TRd");
			assertEquals(Arrays.asList(ENDED, ChatColor.GREEN + "Your score: 0 Coins! Distance: 4m!"), messages().subList(2, 4));
			assertEquals(delete ? 0 : 48, block(4, 62, 0));
			// Without a run, /TRd only says so, and leaves the blocks near Y 0 alone.
			server.world.blocks.put(Arrays.asList(2, 0, 0), 1);
			run("/TRd");
			assertEquals(Arrays.asList(ENDED, ENDED), Arrays.asList(messages().get(0), messages().get(4)));
			assertEquals(5, messages().size());
			assertEquals(1, block(2, 0, 0));
		}
	}

	@Test
	public void trgShowsTheRunWithoutRenderDistance() throws Exception
	{
		start(NO_RANDOM);
		run("/TRg", "/TRe", "move 1.5 64 0.5", "move 2.5 64 0.5", "/TRg");
		assertEquals(Arrays.asList(ENDED, ChatColor.GOLD + "Real TempleRun is running!", ChatColor.GREEN + "Your score: 0 Coins! Distance: 2m!"),
				Arrays.asList(messages().get(0), messages().get(2), messages().get(3)));
	}

	@Test
	public void lavaPatternsLeaveOneLaneOpenAndGoBackToStraight() throws Exception
	{
		start(NO_RANDOM + "  Lava: false\n");
		run("/TRe");
		// TRart sets the pattern of the next built row; here pattern 2 with Lava false gives lanes
		// 9, 9, 98 at row 4.
		plugin.TRart.put("Player", 2);
		run("move 1.5 64 0.5");
		assertArrayEquals(new int[] { 9, 9, 98 }, lanes(4));
		start(NO_RANDOM);
		run("/TRe");
		plugin.TRart.put("Player", 3);
		run("move 1.5 64 0.5");
		assertArrayEquals(new int[] { 98, 11, 11 }, lanes(4));
		plugin.TRart.put("Player", 4);
		// With TRcount 1, pattern 4 lasts one row: row 5 gets it, and row 6 has 98 in all three
		// lanes.
		plugin.TRcount.put("Player", 1);
		run("move 2.5 64 0.5", "move 3.5 64 0.5");
		assertArrayEquals(new int[] { 11, 98, 11 }, lanes(5));
		assertArrayEquals(new int[] { 98, 98, 98 }, lanes(6));
		plugin.TRart.put("Player", 1);
		run("move 4.5 64 0.5");
		// The next move sets pattern 1 back to 0.
		assertEquals(0, (int) plugin.TRart.get("Player"));
	}
}
