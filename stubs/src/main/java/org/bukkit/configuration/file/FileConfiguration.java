//Stand-in for the Bukkit API: a plugin's settings, read from and written to a YAML file
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	final File file;
	final Map<String, Object> values = new LinkedHashMap<>();
	final Map<String, Object> defaults = new LinkedHashMap<>();
	boolean copyDefaults = false;
	public FileConfiguration(File file) {
		this.file = file;
		if(file.exists()) {
			try(Reader reader = new FileReader(file)) {
				values.putAll(new Yaml().<Map<String, Object>>load(reader));
			}catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}
	//The options are kept on the configuration itself
	public FileConfiguration options() {
		return this;
	}
	public void copyDefaults(boolean copyDefaults) {
		this.copyDefaults = copyDefaults;
	}
	public void addDefault(String path, Object value) {
		defaults.put(path, value);
	}
	/**
	 * Paths are flat keys here. Bukkit splits them at dots into sections.
	 */
	public void set(String path, Object value) {
		values.put(path, value);
	}
	//A value not set falls back to its default
	public Object get(String path) {
		return values.containsKey(path) ? values.get(path) : defaults.get(path);
	}
	//Write the values, and the defaults too when they are copied
	public void save() {
		Map<String, Object> all = new LinkedHashMap<>();
		if(copyDefaults) {
			all.putAll(defaults);
		}
		all.putAll(values);
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try(Writer writer = new FileWriter(file)) {
			new Yaml(options).dump(all, writer);
		}catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
