/*
 * STAND-IN for jazzlib (net.sf.jazzlib), which no package registry serves. It hands on to
 * java.util.zip and holds only the members that eiwaf's FileUtil calls.
 */
package net.sf.jazzlib;

import java.io.IOException;
import java.io.InputStream;

public class ZipInputStream extends java.util.zip.ZipInputStream {

	public ZipInputStream(InputStream in) {
		super(in);
	}

	@Override
	public ZipEntry getNextEntry() throws IOException {
		return (ZipEntry) super.getNextEntry();
	}

	@Override
	protected java.util.zip.ZipEntry createZipEntry(String name) {
		return new ZipEntry(name);
	}
}
