/*
 * STAND-IN for jazzlib (net.sf.jazzlib), which no package registry serves. It hands on to
 * java.util.zip and holds only the members that eiwaf's FileUtil calls.
 */
package net.sf.jazzlib;

public class ZipEntry extends java.util.zip.ZipEntry {

	public ZipEntry(String name) {
		super(name);
	}
}
