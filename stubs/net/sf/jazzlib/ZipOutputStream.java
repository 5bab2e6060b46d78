/*
 * STAND-IN for jazzlib (net.sf.jazzlib), which no package registry serves. It hands on to
 * java.util.zip and holds only the members that eiwaf's FileUtil calls.
 */
package net.sf.jazzlib;

import java.io.OutputStream;

public class ZipOutputStream extends java.util.zip.ZipOutputStream {

	public ZipOutputStream(OutputStream out) {
		super(out);
	}
}
