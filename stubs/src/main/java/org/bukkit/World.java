// Stand-in for the Bukkit API: only the members that Bridaza calls.
package org.bukkit;

public interface World {

	String getName();
}
