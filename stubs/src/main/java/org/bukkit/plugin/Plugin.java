// Stand-in for the Bukkit API: only the members that Bridaza calls.
package org.bukkit.plugin;

public interface Plugin {
}
