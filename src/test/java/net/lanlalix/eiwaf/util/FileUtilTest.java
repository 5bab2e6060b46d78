/*
 * Exercises the file helper inside a JUnit temporary folder that is removed after each test. The
 * first test zips a tree that holds non-ASCII text, lists the archive entries, unzips the archive
 * and reads the files back. It then unpacks a hand-built archive that has a parent-relative entry
 * and a directory entry. The second test runs save, copy, touch, rename, mkdir and rmdir on one
 * work folder, then checks the pure path-name helpers.
 */
package net.lanlalix.eiwaf.util;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void zipThenUnzipFolder() throws Exception {
		File src = folder.newFolder("src");
		// mkdir creates missing parents, since sub does not exist yet.
		assertTrue(FileUtil.mkdir(new File(src, "sub/deep")));
		assertTrue(FileUtil.save("top", new File(src, "top.txt"), "UTF-8"));
		assertTrue(FileUtil.save("\ud55c\uae00", new File(src, "sub/deep/kor.txt"), "UTF-8"));
		File zip = new File(folder.getRoot(), "out.zip");
		// Entry names start with the source folder's own name and cover files only, as the
		// two-entry sorted set shows.
		assertTrue(FileUtil.zip(src.getPath(), zip.getPath()));
		java.util.Set<String> names = new java.util.TreeSet<String>();
		for (java.util.Enumeration<? extends java.util.zip.ZipEntry> e = new java.util.zip.ZipFile(zip).entries(); e.hasMoreElements();) {
			names.add(e.nextElement().getName());
		}
		assertEquals("[src/sub/deep/kor.txt, src/top.txt]", names.toString());

		File out = folder.newFolder("out");
		assertTrue(FileUtil.unzip(zip, out));
		assertEquals("top", FileUtil.read(new File(out, "src/top.txt"), "UTF-8"));
		assertEquals("\ud55c\uae00", FileUtil.read(new File(out, "src/sub/deep/kor.txt"), "UTF-8"));
		// A missing archive gives false instead of throwing.
		assertFalse(FileUtil.unzip(new File(folder.getRoot(), "none.zip"), out));

		File slip = new File(folder.getRoot(), "slip.zip");
		java.util.zip.ZipOutputStream zipOut = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(slip));
		// This entry points one level above the target folder; unzip still returns true, but
		// nothing may be written outside out.
		zipOut.putNextEntry(new java.util.zip.ZipEntry("../outside.txt"));
		zipOut.write('x');
		// A name ending in a slash is created as an empty directory.
		zipOut.putNextEntry(new java.util.zip.ZipEntry("empty/"));
		zipOut.close();
		assertTrue(FileUtil.unzip(slip, out));
		assertFalse(new File(folder.getRoot(), "outside.txt").exists());
		assertTrue(new File(out, "empty").isDirectory());
	}

	@Test
	public void copySaveReadTouchRenameRmdir() throws Exception {
		File dir = folder.newFolder("work");
		File a = new File(dir, "a.bin");
		assertTrue(FileUtil.save(new ByteArrayInputStream(new byte[] { 1, 2, 3 }), a));
		File b = new File(dir, "b.bin");
		assertTrue(FileUtil.copy(a.getPath(), b.getPath()));
		assertEquals(3, b.length());
		// A missing source makes copy return false and read return null.
		assertFalse(FileUtil.copy(new File(dir, "none"), b));
		assertNull(FileUtil.read(new File(dir, "none")));

		File touched = new File(dir, "t.txt");
		// On a new file, touch writes one byte; on an existing file it moves the modified time
		// forward.
		assertTrue(FileUtil.touch(touched));
		assertEquals(1, touched.length());
		assertTrue(touched.setLastModified(1000L));
		assertTrue(FileUtil.touch(touched));
		assertTrue(touched.lastModified() > 1000L);

		File renamed = new File(dir, "c.bin");
		assertTrue(FileUtil.rename(b, renamed));
		assertFalse(b.exists());
		assertTrue(FileUtil.mkdir(new File(dir, "x/y")));
		// rmdir removes a folder that still holds files and subfolders.
		assertTrue(FileUtil.rmdir(dir));
		assertFalse(dir.exists());

		assertEquals("b.txt", FileUtil.extractFileName("a/b.txt"));
		// Only the last dot counts, and a name whose only dot comes first has no extension.
		assertEquals("gz", FileUtil.extractFileExtension("a/x.tar.gz"));
		assertEquals("", FileUtil.extractFileExtension(".profile"));
		// Parent segments are stripped, even four dots followed by a double slash, leaving
		// etc/passwd.
		assertEquals("etc/passwd", FileUtil.removeFileRelativePath("../../etc/passwd"));
		assertEquals("etc/passwd", FileUtil.removeFileRelativePath("....//etc/passwd"));
	}
}
