// Stand-in for the Bukkit API (see README).
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile
{
	private final Map<String, Object> yaml;

	public PluginDescriptionFile(InputStream stream)
	{
		yaml = new Yaml().load(stream);
	}

	/**
	 * A missing name or main gives "null" here, whereas Bukkit rejects such a plugin.yml.
	 */
	public String getName() { return String.valueOf(yaml.get("name")); }
	public String getMain() { return String.valueOf(yaml.get("main")); }
	public String getVersion() { return String.valueOf(yaml.get("version")); }

	@SuppressWarnings("unchecked")
	public Map<String, Map<String, Object>> getCommands()
	{
		Object commands = yaml.get("commands");
		return commands == null ? new LinkedHashMap<String, Map<String, Object>>() : (Map<String, Map<String, Object>>) commands;
	}
}
