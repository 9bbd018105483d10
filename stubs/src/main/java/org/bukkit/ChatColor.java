// Stand-in for the Bukkit API: only the members that Bridaza calls.
package org.bukkit;

public enum ChatColor {
	AQUA('b'), GOLD('6'), GRAY('7'), GREEN('a'), RED('c'), ITALIC('o'), RESET('r');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	public String toString() {
		return "\u00A7" + code;
	}

	//Turns altColorChar followed by a colour or format code into the '\u00A7' form
	public static String translateAlternateColorCodes(char altColorChar, String text) {
		char[] b = text.toCharArray();
		for (int i = 0; i < b.length - 1; i++) {
			if (b[i] == altColorChar && "0123456789abcdefklmnor".indexOf(Character.toLowerCase(b[i + 1])) > -1) {
				b[i] = '\u00A7';
				b[i + 1] = Character.toLowerCase(b[i + 1]);
			}
		}
		return new String(b);
	}
}
