// Stand-in for the Bukkit API: only the members that Bridaza calls.
package org.bukkit.event;

public interface Listener {
}
