/*
 * Runs an endless-runner minigame on a Bukkit server. A player starts a run with /TRe, and each
 * move event that carries them past the last built X column lays a new five-wide slice of track, a
 * configured render distance further along +X. Per-player run state lives in parallel maps keyed
 * by player name: /TRe writes it, onPlayerMove advances it, and /TRd or stepping into the hazard
 * block clears it. The middle lanes of each slice come from TRbuild, which keeps the current
 * pattern in TRart for TRcount slices before a new one is drawn, while TRrandHelp scatters point
 * blocks that score a coin when walked over. Settings are read from the plugin config on every
 * call, after loadConfig has merged in the defaults at enable time; /mlc and /speed are small
 * helpers for time, weather and speed.
 */
package main;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class RealTempleRun extends JavaPlugin implements Listener
{

	/**
	 * Holds only the literals "true" or "false". Every check compares against the literal "true",
	 * so a player with no entry counts as not running.
	 */
	Map<String, String> DoTR = new HashMap<String, String>();						//Player=true/false
	
	Map<String, Integer> TRart = new HashMap<String, Integer>();					// Player=0-4 (0 = straight, 2-4 = lava patterns)
	Map<String, Integer> TRcount = new HashMap<String, Integer>();					// Player=remaining rows; <=0 then random
	/**
	 * The start X truncated to int. It is one end of the reported distance and the start of the
	 * range cleared when a run ends.
	 */
	Map<String, Integer> TRxSt = new HashMap<String, Integer>();					// startX
	Map<String, Double>  TRx   = new HashMap<String, Double>();					 	// last built X
	Map<String, Double>  TRy   = new HashMap<String, Double>();						// startY
	Map<String, Double>  TRz   = new HashMap<String, Double>();						// startZ
	Map<String, Integer> TRscore = new HashMap<String, Integer>();					//Player=Score
	Map<String, Integer> TRrendD = new HashMap<String, Integer>();					// Player=RenderDIST
	
	
	/**
	 * Returns a double in [low, high), so casting it to int yields low through high-1; for
	 * example, myRandom(5,12) gives 5 to 11.
	 */
	public static double myRandom(int low, int high) 
	{
		return (Math.random() * (high - low) + low); 
	}
	
	/**
	 * Picks the block for an open lane cell: with a chance of cnfg.percantageOfGoldblocks percent
	 * it returns the point block that onPlayerMove counts as a coin, otherwise the given path id.
	 */
	public int TRrandHelp(int pathID)
	{
		int blockID = this.getConfig().getInt("cnfg.Point-Block-ID");
		int per = this.getConfig().getInt("cnfg.percantageOfGoldblocks");
		
		  // rand is 0..99, so per = 10 matches 10 of 100 values.
		  int rand = (int)myRandom(0,100);
		  if(rand < per)
		  {
			  return blockID;
		  }
		  else 
		  {
		     return pathID;
		  }
		
	      
	}
	
	
	
	
	/**
	 * lane is the lane code from the platform loop: 3 for z-1, 0 for the center, 1 for z+1. Pattern 2
	 * leaves only z+1 open, pattern 3 only z-1, and pattern 4 only the center. Patterns 0 and 1
	 * are all path.
	 */
	public int TRbuild(int art,int lane)
	{
		int pathID = this.getConfig().getInt("cnfg.Path-Block-ID");
		boolean lavaB = this.getConfig().getBoolean("cnfg.Lava"); 
		
		// Hazard id used for closed lanes, 11 or 9 depending on the cnfg.Lava flag. onPlayerMove
		// picks the same id the same way, so its death check matches what is built here.
		int lava = 11;
		if(lavaB == false)
		{
			lava = 9;
		}
		
		if(art == 2)
		{
			if(lane == 1)
			{
			return TRrandHelp(pathID);
			}
			else if(lane == 0)
			{
				return lava;
			}
			else
			{
				return lava;
			}
		}
		else if(art == 3)
		{
			if(lane == 1)
			{
			return lava;
			}
			else if(lane == 0)
			{
				return lava;
			}
			else
			{
				return TRrandHelp(pathID);
			}
		}
		else if(art == 4)
		{
			if(lane == 1)
			{
			return lava;
			}
			else if(lane == 0)
			{
				return TRrandHelp(pathID);
			}
			else
			{
				return lava;
			}
		}
		
		// Patterns 0 and 1, and any other value, fall through to here, so every lane gets path or
		// a point block.
		return TRrandHelp(pathID);
	}
	
	
	@Override
	 public void onEnable()
	 {
	  
		// Defaults are merged before the listener is registered, so the first move event already
		// finds every cnfg key.
		loadConfig();
		
		 this.getServer().getPluginManager().registerEvents(this, this);
		 System.out.println("Real TempleRun V"+this.getDescription().getVersion()+" enabled!");
	 }
	 
	public void onDisable()
	{
		System.out.println("Real TempleRun V"+this.getDescription().getVersion()+" disabled!");
	}

	
	/**
	 * Each branch acts only for Player senders. Console senders and other names fall through to
	 * return true, so Bukkit never prints the usage text.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		
		if (cmd.getName().equalsIgnoreCase("mlc") && sender instanceof Player)
		{
			Player p = (Player) sender;
			
			// Time 0 is the start of the day; %world% in the message is replaced with the world
			// name.
			p.getWorld().setTime(0);
			String msg =this.getConfig().getString("messages.timeTR");
			msg = msg.replace("%world%",p.getWorld().getName());
			p.sendMessage(ChatColor.YELLOW+msg);
			
			p.getWorld().setStorm(false);
	    	p.getWorld().setThundering(false);
	    	
	    	msg =this.getConfig().getString("messages.weatherTR");
	    	msg = msg.replace("%world%",p.getWorld().getName());
	    	p.sendMessage(ChatColor.YELLOW+msg);
		}
		
		if (cmd.getName().equalsIgnoreCase("speed") && sender instanceof Player)
		{
			Player p = (Player) sender;
			if(args.length ==0)
			{
			// Speed with amplifier 1, which is level II, for 2000000 ticks; it is given only when
			// no arguments follow.
			p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 2000000, 1));
			String msg =this.getConfig().getString("messages.speedTR");
			p.sendMessage(ChatColor.DARK_AQUA+msg);
			}
			
		}
		
		if (cmd.getName().equalsIgnoreCase("TRe") && sender instanceof Player)
		{
			Player p = (Player) sender;
			if(args.length ==0)
			{
				// Starting a run overwrites the state of any run already in progress, including
				// the score.
				int rendD = this.getConfig().getInt("cnfg.renderDistance");
				TRrendD.put(p.getName(), rendD);
			
				Location loc= p.getLocation();
				TRscore.put(p.getName(),0);
				
				TRxSt.put(p.getName(),(int)loc.getX());
				// TRx starts at the player's own X, so the first slice is built once the player's
				// truncated X passes it.
				TRx.put(p.getName(), loc.getX());
				TRy.put(p.getName(), loc.getY());
				TRz.put(p.getName(), loc.getZ());
				DoTR.put(p.getName(), "true");
				
				TRart.put(p.getName(), 0);
				// The first straight stretch lasts 5 to 11 slices before a pattern is drawn.
				TRcount.put(p.getName(), (int) myRandom(5,12));
				String msg =this.getConfig().getString("messages.activateTR");
				p.sendMessage(ChatColor.GOLD+msg);
			}
		}
		
		
		if (cmd.getName().equalsIgnoreCase("TRd") && sender instanceof Player)
		{
			Player p = (Player) sender;
			if(args.length ==0)
			{
				// With no run going, the stored coordinates are zero or missing: nothing to end.
				if(DoTR.get(p.getName())!="true")
				{
					p.sendMessage(ChatColor.GOLD+this.getConfig().getString("messages.deactivateTR"));
					return true;
				}
				boolean deletePath = this.getConfig().getBoolean("cnfg.delete-Path");
				int rendD = this.getConfig().getInt("cnfg.renderDistance");
				
				
				 // End column of the run: the last built X rounded down plus the render distance,
				 // which is where the farthest slice was laid. With TRx 130.7 and a render
				 // distance of 10, x is 140.
				 int x = (int)Math.floor(TRx.get(p.getName()));
				
				 x += rendD;
				 if(deletePath == true)
				 {
			  	   Location loc = p.getLocation();
			       World w = loc.getWorld();
			 
			
			int y = (int)Math.floor(TRy.get(p.getName()));
			
			int z= (int)Math.floor(TRz.get(p.getName()));
			
		    int x1 = TRxSt.get(p.getName());
		    int xd1 = x1;
		    int xd2 = x;
		    // Orders the bounds so the loop works whichever way the run went from the start X.
		    if(x1>x)
		    {
		    	xd1 = x;
		    	xd2 = x1;
		    }
		    // Sets to air a 5x5 cross-section (Y-2 to Y+2, Z-2 to Z+2) over every column in the
		    // range. This covers the floor, platform, jump blocks and both air layers that
		    // onPlayerMove lays.
		    for(int g=xd1;g<=xd2;g++)
			{
			for(int d=-2;d<=2;d++)
			{
			for(int i=(-2); i<=2; i++)
		 		 {
		 		Location tmp = p.getLocation();
		 		tmp.setZ(z+i);
		 		tmp.setY(y+d);
		 		tmp.setX(g);
		 		Block b = w.getBlockAt(tmp);
		 		 
		 		b.setTypeId(0);
		 		 }
			}
			}
				 }
			DoTR.put(p.getName(), "false");
			
			// Zeroed coordinates plus the "false" flag mark the run as ended. TRxSt and TRscore
			// stay for the report below.
			TRx.put(p.getName(), 0.0);
			TRy.put(p.getName(), 0.0);
			TRz.put(p.getName(), 0.0);
			String msg =this.getConfig().getString("messages.deactivateTR");
			p.sendMessage(ChatColor.GOLD+msg);
			String msg2 =this.getConfig().getString("messages.scoreTR");
			String msg3= this.getConfig().getString("messages.scoredistanceTR");
			// The distance runs from the start X to the end column, render distance included:
			// start 100 and x 140 give 40m.
			int a = TRxSt.get(p.getName());
			int b = x;
			int dist=0;
			if(a<b)
			{
			dist = b-a;
			}
			else
			{
				dist = a-b;
			}
			p.sendMessage(ChatColor.GREEN+msg2+" "+TRscore.get(p.getName())+" Coins! "+msg3+" "+dist+"m!");
			}
		}
		
		if (cmd.getName().equalsIgnoreCase("TRg") && sender instanceof Player)
		{
			Player p = (Player) sender;
			if(args.length ==0)
			{
				
				String msg =this.getConfig().getString("messages.activateTR");
				String msg3= this.getConfig().getString("messages.scoredistanceTR");
			    if(DoTR.get(p.getName())=="true")
			    {
			    	p.sendMessage(ChatColor.GOLD+msg);
			    	
					// Unlike /TRd, this distance uses the last built X without the render
					// distance: start 100 and TRx 130.7 give 30m.
					int a = TRxSt.get(p.getName());
					int b = (int)Math.floor(TRx.get(p.getName()));
					int dist=0;
					if(a<b)
					{
					dist = b-a;
					}
					else
					{
						dist = a-b;
					}
			    	
			    	msg =this.getConfig().getString("messages.scoreTR");
					p.sendMessage(ChatColor.GREEN+msg+" "+TRscore.get(p.getName())+" Coins! "+msg3+" "+dist+"m!");
			    } 
			    else
			    {
			    	msg =this.getConfig().getString("messages.deactivateTR");
			    	p.sendMessage(ChatColor.GOLD+msg);
			    	
			    }
			}
		}
		
		return true;
	}
	
	 @EventHandler(priority = EventPriority.NORMAL)
	    public void onPlayerMove(PlayerMoveEvent evt)
	    {
		
			     // loc is a copy of the player's position, so the Y changes below only move the
			     // probe point.
			     Location loc = evt.getPlayer().getLocation();
	             Player pl = evt.getPlayer();
	        
	        World w = loc.getWorld();
	        // Truncated toward zero and compared with the truncated last built X to decide whether
	        // a new slice is due.
	        int x = (int)loc.getX();
	        
	        
	        
	        int blockID = this.getConfig().getInt("cnfg.Point-Block-ID");
	        int pathID = this.getConfig().getInt("cnfg.Path-Block-ID");
	        boolean netF = this.getConfig().getBoolean("cnfg.netherFences"); 
			int rendD = this.getConfig().getInt("cnfg.renderDistance"); 
			boolean deletePath =  this.getConfig().getBoolean("cnfg.delete-Path"); 
			int jumpBlocksP =  this.getConfig().getInt("cnfg.PercentageOfJumpBlocks"); 
			
	        // Fence id for the side walls, chosen by cnfg.netherFences.
	        int fenceID = 113;
	        if(netF==false)
	        {
	        	fenceID=85;
	        }
	        
	        boolean lavaB = this.getConfig().getBoolean("cnfg.Lava"); 
			int lava = 11;
			if(lavaB == false)
			{
				lava = 9;
			}
	        
	        if(DoTR.get(pl.getName())=="true")
	        {
	        // Block type at the player's feet; walking into a closed lane's hazard block ends the
	        // run.
	        int id = loc.getBlock().getTypeId();
	        if(id == lava) 
	        {
					 // Same end column as in /TRd: the floored last built X plus the render
					 // distance.
					 int xx = (int)Math.floor(TRx.get(pl.getName()));
				
				 xx += rendD;
				 if(deletePath == true)
				 {
			
			int y = (int)Math.floor(TRy.get(pl.getName()));
			
			int z= (int)Math.floor(TRz.get(pl.getName()));
			
		    int x1 = TRxSt.get(pl.getName());
		    int xd1 = x1;
		    int xd2 = xx;
		    if(x1>xx)
		    {
		    	xd1 = xx;
		    	xd2 = x1;
		    }
			for(int g=xd1;g<=xd2;g++)
			{
			for(int d=-2;d<=2;d++)
			{
			for(int i=(-2); i<=2; i++)
		 		 {
		 		Location tmp = pl.getLocation();
		 		tmp.setZ(z+i);
		 		tmp.setY(y+d);
		 		tmp.setX(g);
		 		Block b = w.getBlockAt(tmp);
		 		 
		 		b.setTypeId(0);
		 		 }
			}
			}
				 }
	        	
	        	// Kills the player. The state reset below sets the flag to "false", which keeps
	        	// the coin and build checks further down from running for this event.
	        	pl.setHealth(0);
	        	
	        	String msg =this.getConfig().getString("messages.deactivateTR");
				pl.sendMessage(ChatColor.GOLD+msg);
				String msg2 =this.getConfig().getString("messages.scoreTR");
				String msg3= this.getConfig().getString("messages.scoredistanceTR");
				int a = TRxSt.get(pl.getName());
				int b = xx;
				int dist=0;
				if(a<b)
				{
				dist = b-a;
				}
				else
				{
					dist = a-b;
				}
				pl.sendMessage(ChatColor.GREEN+msg2+" "+TRscore.get(pl.getName())+" Coins! "+msg3+" "+dist+"m!");

		        TRx.put(pl.getName(), 0.0);
				TRy.put(pl.getName(), 0.0);
				TRz.put(pl.getName(), 0.0);
				DoTR.put(pl.getName(), "false");
				
	        }
	        
	        }
	        
	        // Adding rendD to both sides cancels out, so this fires only when the player's
	        // truncated X exceeds the truncated last built X, that is, on entering a new column
	        // toward +X.
	        if((DoTR.get(pl.getName())=="true") && (x+rendD > ((int)TRx.get(pl.getName()).doubleValue()+rendD)))
	        {
	        
		    // Probes the platform row, one below the run's start height, at the player's column. A
		    // point block there is worth one coin and refills food to 20; each column counts once
		    // because TRx moves to the player's X right after.
		    loc.setY((TRy.get(pl.getName()))-1);
	        int id = loc.getBlock().getTypeId();
	       if(id == blockID) 
	        {
	    	   TRscore.put(pl.getName(),TRscore.get(pl.getName())+1);
	    	   pl.sendMessage(ChatColor.GREEN+"+1 Coin => "+TRscore.get(pl.getName())+" Coins!");
	    	   
	    	   pl.setFoodLevel(20);
	        }
	       loc.setY((TRy.get(pl.getName()))+1);
	        }
	        
	        // Same condition as the coin check, tested with TRx still unchanged, so a coin and a
	        // new slice come from the same event.
	        if((DoTR.get(pl.getName())=="true") && ((x+rendD) > (((int)TRx.get(pl.getName()).doubleValue()+rendD))))
	        {
	        	
	        	//++++++++++++++++++++++++++++++++++++++++++++++++++++  Creation of Blocks:  +++++++++++++++++++++++++++++++++++++++++++++++
	         TRx.put(pl.getName(), loc.getX());
	         
	         // A new pattern is drawn when the current one is 1 or its count has run out. From 0 a
	         // random pattern 1 to 4 is drawn; from any other pattern the track returns to 0. So
	         // pattern 1 lasts a single slice, and patterns 2 to 4 last the new count of 5 to 8
	         // slices.
	         if((TRart.get(pl.getName())==1)||(TRcount.get(pl.getName())<=0))
	         {
	        	
	        	 if(TRart.get(pl.getName())==0)
			     {
	        	 TRart.put(pl.getName(), (int) myRandom(1,5));
	        	 }
			     else 
			     {
			       TRart.put(pl.getName(), 0);
			     }
	        	 
	        	 TRcount.put(pl.getName(), (int) myRandom(5,9));
	         }
	         
	         //Floor:
	         for(int i=(-2); i<=2; i++)
	 		 {
	 		// Each layer is placed at the player's current X plus the render distance, at the
	 		// run's fixed start Z and Y, five blocks wide from Z-2 to Z+2.
	 		Location tmp = evt.getPlayer().getLocation();
	 		tmp.setZ(TRz.get(pl.getName())+i);
	 		tmp.setY((TRy.get(pl.getName()))-2);
	 		tmp.setX(tmp.getX()+rendD);
	 		Block b = w.getBlockAt(tmp);
	 		
	 		// For path id 98 the block is then replaced with mossy cobblestone.
	 		if(pathID==98)
		   	{
	 		b.setTypeId(pathID);
	 		b.setType(Material.MOSSY_COBBLESTONE);
		   	}
		   	else
		   	{
	 		b.setTypeId(pathID);
		   	}
	 		
	 		 }
	         
	         //Platform:
	       
	         for(int i=(-2); i<=2; i++)
	 		 {
	 		Location tmp = evt.getPlayer().getLocation();
	 		tmp.setZ(TRz.get(pl.getName())+i);
	 		tmp.setY((TRy.get(pl.getName()))-1);
	 		tmp.setX(tmp.getX()+rendD);
	 		Block b = w.getBlockAt(tmp);
	 		 
	 		// Maps loop offsets to TRbuild lane codes: -1 becomes 3, while 0 and 1 pass through
	 		// unchanged; the outer edges are always path.
	 		if(i==-1)
	 		{
	 			b.setTypeId(TRbuild(TRart.get(pl.getName()),3));
	 		}
	 		else if(i==(-2) || i == 2)
	 		{
	 			
	 			if(pathID==98)
			   	{
		 		b.setTypeId(pathID);
		 		b.setType(Material.MOSSY_COBBLESTONE);
			   	}
			   	else
			   	{
		 		b.setTypeId(pathID);
			   	}
	 		}
	 		else
	 		{
	 		b.setTypeId(TRbuild(TRart.get(pl.getName()),i));
	 		}
	 		 }
	         
	      //Blocks:
	         
	    	 for(int i=(-2); i<=2; i++)
	 		 {
	 		Location tmp = evt.getPlayer().getLocation();
	 		tmp.setZ((TRz.get(pl.getName()))+i);
	 		tmp.setY((TRy.get(pl.getName())));
	 		tmp.setX(tmp.getX()+rendD);
	 		Block b = w.getBlockAt(tmp);
	 		tmp.setY(tmp.getY()-1);
	 		// Type of the platform block just placed beneath this cell.
	 		int belowID = w.getBlockAt(tmp).getTypeId();
	 		
	 		if((i==(-2) || i == 2))
	 		{
	 			b.setTypeId(fenceID);
	 		}
	 		else
	 		{
	 	
	 		// Over a plain path cell, a jump block of the path id appears with a chance of about
	 		// cnfg.PercentageOfJumpBlocks percent. Above hazard or point blocks the cell stays
	 		// air, so those stay reachable.
	 		if(belowID==pathID)
	 		{
	 			double rand = myRandom(0,100);
	 			if(rand<=jumpBlocksP)
	 			{
	 			b.setTypeId(pathID);	
	 			}
	 			else
		        {
		        b.setTypeId(0);
		        }
	 		}
	        else
	        {
	        b.setTypeId(0);
	        }
	 		}
	 		 }
	           
	           //luft Mitte
	         
	         for(int i=(-2); i<=2; i++)
	 		 {
	 		// Sets head height (Y+1), and in the next loop Y+2, to air across all five cells, so
	 		// existing terrain does not block the track.
	 		Location tmp = evt.getPlayer().getLocation();
	 		tmp.setZ((TRz.get(pl.getName()))+i);
	 		tmp.setY((TRy.get(pl.getName()))+1);

	 		tmp.setX(tmp.getX()+rendD);
	 		Block b = w.getBlockAt(tmp);
	 		if((i==(-2) || i == 2))
	 		{
	 		b.setTypeId(0);
	 		}
	 		else
	 		{
	 		b.setTypeId(0);
	 		}
	 		 }
	         
	         //luft Hoch:
	         for(int i=(-2); i<=2; i++)
	 		 {
	 		Location tmp = evt.getPlayer().getLocation();
	 		tmp.setZ(TRz.get(pl.getName())+i);
	 		tmp.setY((TRy.get(pl.getName()))+2);
	 		tmp.setX(tmp.getX()+rendD);
	 		Block b = w.getBlockAt(tmp);
	 		b.setTypeId(0);
	 		 }
	        
	        // One slice is built; once the count reaches 0, the next slice draws a new pattern.
	        TRcount.put(pl.getName(), TRcount.get(pl.getName())-1);
	       }
	    }

	
	 public void loadConfig()
		{
			//get the config file
			FileConfiguration cfg = this.getConfig();

			/*
	         * If this property is set ,it will save the default config into
	         * the config file inside the plugin folder
	         */
	        cfg.options().copyDefaults(true);

			// Writes the merged values to the config file in the plugin folder, so every key the
			// handlers read appears there.
			this.saveConfig();
		}
	
	
	
		  
}
