// Stand-in for the Bukkit API (see README).
// Values are read from a YAML file; a key missing there is taken from the defaults.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public abstract class FileConfiguration
{
	private final FileConfigurationOptions options = new FileConfigurationOptions();
	private Map<String, Object> values = new LinkedHashMap<String, Object>();
	private Map<String, Object> defaults = new LinkedHashMap<String, Object>();

	public void load(File file, InputStream defaultValues) throws IOException
	{
		defaults = read(defaultValues);
		values = file.exists() ? read(new FileInputStream(file)) : new LinkedHashMap<String, Object>();
	}

	public void save(File file) throws IOException
	{
		if (options.copyDefaults())
		{
			merge(values, defaults);
		}
		file.getParentFile().mkdirs();
		DumperOptions style = new DumperOptions();
		style.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8))
		{
			new Yaml(style).dump(values, out);
		}
	}

	/**
	 * A value that is not a number gives 0 here, whereas Bukkit returns the default's number.
	 */
	public int getInt(String path)
	{
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public String getString(String path)
	{
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	/**
	 * A value that is not a boolean gives false here, whereas Bukkit returns the default's
	 * boolean.
	 */
	public boolean getBoolean(String path)
	{
		return Boolean.TRUE.equals(get(path));
	}

	public FileConfigurationOptions options()
	{
		return options;
	}

	private Object get(String path)
	{
		Object value = find(values, path);
		return value != null ? value : find(defaults, path);
	}

	private static Object find(Object node, String path)
	{
		for (String key : path.split("\\."))
		{
			node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
		}
		return node;
	}

	@SuppressWarnings("unchecked")
	private static void merge(Map<String, Object> into, Map<String, Object> from)
	{
		for (Map.Entry<String, Object> entry : from.entrySet())
		{
			Object own = into.get(entry.getKey());
			if (own == null)
			{
				into.put(entry.getKey(), entry.getValue());
			}
			else if (own instanceof Map && entry.getValue() instanceof Map)
			{
				merge((Map<String, Object>) own, (Map<String, Object>) entry.getValue());
			}
		}
	}

	private static Map<String, Object> read(InputStream stream) throws IOException
	{
		if (stream == null)
		{
			return new LinkedHashMap<String, Object>();
		}
		try (InputStream in = stream)
		{
			Map<String, Object> map = new Yaml().load(in);
			return map == null ? new LinkedHashMap<String, Object>() : map;
		}
	}
}
