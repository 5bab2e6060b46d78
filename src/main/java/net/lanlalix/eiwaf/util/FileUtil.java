/*
 * Provides static helpers for local file work: copying, saving and reading content, deleting,
 * creating, renaming and touching paths, and packing or unpacking zip archives with the jazzlib
 * streams. Every byte-copy loop reads into a buffer sized by getBufferSize, so the file.buffersize
 * system property tunes all of them at once. The public stream-based operations catch any
 * exception, log it through the class logger, and report failure as false or null instead of
 * throwing. Streams are closed in finally blocks, and the save methods also close an InputStream
 * passed in.
 */
package net.lanlalix.eiwaf.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;

import net.sf.jazzlib.ZipEntry;
import net.sf.jazzlib.ZipInputStream;
import net.sf.jazzlib.ZipOutputStream;

import org.apache.log4j.Logger;

public class FileUtil {
	private static final Logger LOGGER = Logger.getLogger(FileUtil.class);
	public static final String LINE_SEPARATOR = StringUtil.nvl(System.getProperty("line.separator"),"\r\n");
	public static final int BUFFER_SIZE = 4096;
	/**
	 * A property value of zero or below falls back to BUFFER_SIZE, so file.buffersize=8192 gives
	 * 8192-byte buffers and -1 gives 4096. The property is read on every call, so a change applies
	 * to the next copy.
	 */
	private static int getBufferSize() {
		int intBufSize = StringUtil.parseInt(System.getProperty("file.buffersize"),0);
		if (intBufSize <= 0) {
			return BUFFER_SIZE;
		}
		return intBufSize;
	}

	public static String replaceFileSeparator(String path) {
		// Both slash kinds become the platform separator, so "a/b\c" is "a\b\c" on Windows and
		// "a/b/c" on Unix.
		return path.replace('\\', File.separatorChar).replace('/', File.separatorChar);
	}
	
	/**
	 * Strips every "../" and "..\" sequence, again until none is left, so that no removal leaves
	 * a new one behind.
	 */
	public static String removeFileRelativePath(String path) {
		// For example, "....//" becomes "../" on the first pass and "" on the second.
		String removed = path.replaceAll("\\.\\.\\/","").replaceAll("\\.\\.\\\\","");
		return removed.equals(path) ? path : removeFileRelativePath(removed);
	}
	
	public static String extractFileName(String filename) {
		// Separators are unified first so both kinds split the name; with none present,
		// lastIndexOf gives -1 and the whole string is returned, so "dir\f.txt" and "f.txt" both
		// yield "f.txt".
		String fpath = replaceFileSeparator(filename);
		return fpath.substring(fpath.lastIndexOf(File.separatorChar)+1);
	}
	
	public static String extractFileExtension(String filename) {
		String name = extractFileName(filename);
		int idx = name.lastIndexOf('.');
		// idx > 0 stops a leading dot from counting, so ".profile" yields "", "a.tar.gz" yields
		// "gz", and "name." yields "".
		if (idx > 0) {
			return name.substring(idx+1);
		}
		return "";
	}
	public static boolean copy(String from, String to) {
		return copy(new File(from), new File(to));
	}
	
	/**
	 * FileOutputStream creates or truncates the target before copying; on any exception the error
	 * is logged and false is returned, and bytes already written stay in the target.
	 */
	public static boolean copy(File from, File to) {
		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			in = new FileInputStream(from);
			out = new FileOutputStream(to);
			byte[] buffer = new byte[getBufferSize()];
			int n = -1;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer,0,n);
			}
			out.flush();
		} catch (Exception e) {
			LOGGER.error(FileUtil.class+" failed",e);
			return false;
		} finally {
			try { if (in != null) in.close(); } catch (Throwable e) { }
			try { if (out != null) out.close(); } catch (Throwable e) { }
		}
		
		return true;
	}
	
	public static boolean save(Object in, String filename) {
		return save(in, new File(filename));
	}
	
	/**
	 * The write path depends on the runtime type: an InputStream is copied to its end and closed
	 * here, a byte[] is written as is, and anything else is written as toString() encoded in the
	 * platform default charset. A null in throws inside the try, so the call returns false after
	 * the file has been created.
	 */
	public static boolean save(Object in, File file) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			if (in instanceof InputStream) {
				InputStream ins = (InputStream) in;
				try {
					byte[] buffer = new byte[getBufferSize()];
					int n = -1;
					while ((n = ins.read(buffer)) != -1) {
						out.write(buffer,0,n);
					}
					out.flush();
				} finally {
					try { if (ins != null) ins.close(); } catch (Throwable e) { }
				}
			} else if (in instanceof byte[]) {
				out.write((byte[])in);
			} else {
				out.write(in.toString().getBytes());
			}
		} catch (Exception e) {
			LOGGER.error(FileUtil.class+" failed",e);
			return false;
		} finally {
			try { if (out != null) out.close(); } catch (Throwable e) { }
		}
		
		return true;
	}

	public static boolean save(Object in, String filename, String charsetName) {
		return save(in, new File(filename), charsetName);
	}
	
	/**
	 * The content is decoded to characters with charsetName (or taken from toString() for other
	 * objects) and written back in the same charset one char at a time; an InputStream passed in
	 * is closed along with the reader.
	 */
	public static boolean save(Object in, File file, String charsetName) {
		Reader reader = null;
		OutputStreamWriter writer = null;
		try {
			if (in instanceof InputStream) {
				reader = new InputStreamReader((InputStream) in, charsetName);
			} else if (in instanceof byte[]) {
				reader = new StringReader(new String((byte[])in,charsetName));
			} else {
				reader = new StringReader(in.toString());
			}
			Reader r = new BufferedReader(reader);
			writer = new OutputStreamWriter(new FileOutputStream(file),charsetName);
			int ch;
			while ((ch = r.read()) > -1) {
				writer.write(ch);
			}
			r.close();
			writer.flush();
		} catch (Exception e) {
			LOGGER.error(FileUtil.class+" failed",e);
			return false;
		} finally {
			try { if (reader != null) reader.close(); } catch (Throwable e) { }
			try { if (writer != null) writer.close(); } catch (Throwable e) { }
		}
		
		return true;
	}
	
	public static String read(String filename) {
		return read(filename,null);
	}
	
	public static String read(String filename, String charsetName) {
		return read(new File(filename),charsetName);
	}
	
	public static String read(File file) {
		return read(file,null);
	}
	
	/**
	 * A null charsetName decodes with the platform default. Failure returns null, while an empty
	 * file returns "", so callers can tell the two apart.
	 */
	public static String read(File file, String charsetName) {
		Reader reader = null;
		try {
			if (charsetName == null) {
				reader = new InputStreamReader(new FileInputStream(file));
			} else {
				reader = new InputStreamReader(new FileInputStream(file),charsetName);
			}
			Reader r = new BufferedReader(reader);
			StringBuffer buff = new StringBuffer();
			int ch;
			while ((ch = r.read()) > -1) {
				buff.append((char)ch);
			}
			r.close();
			return buff.toString();
		} catch (Exception e) {
			LOGGER.error(FileUtil.class+" failed",e);
		} finally {
			try { if (reader != null) reader.close(); } catch (Throwable e) { }
		}
		return null;
	}
	
	public static boolean rmdir(String filename) {
		return rmdir(new File(filename));
	}
	
	/**
	 * Deletion runs depth first so each directory is empty before its own delete. Child results
	 * are ignored and only the last delete decides the return value; a plain file has a null
	 * listFiles and is simply deleted.
	 */
	public static boolean rmdir(File file) {
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					rmdir(f);
				} else {
					f.delete();
				}
			}
		}
		return file.delete();
	}
	
	public static boolean delete(String filename) {
		return delete(new File(filename));
	}
	
	public static boolean delete(File file) {
		return file.delete();
	}
	
	public static boolean mkdir(String filename) {
		return mkdir(new File(filename));
	}
	
	/**
	 * Missing parents are created too, and the result is true whenever the path already exists,
	 * even when it is a file.
	 */
	public static boolean mkdir(File file) {
		if (!file.exists()) {
			return file.mkdirs();
		}
		return true;
	}
	
	public static boolean rename(String from, String to) {
		return rename(new File(from), new File(to));
	}
	
	public static boolean rename(File from, File to) {
		return from.renameTo(to);
	}
	
	public static boolean touch(String filename) {
		return touch(new File(filename));
	}
	
	public static boolean touch(File file) {
		FileOutputStream out = null;
		try {
			if (file.exists()) {
				// fall back to the system touch command when the timestamp cannot be set directly
				if (!file.setLastModified(System.currentTimeMillis())) {
					Runtime run = Runtime.getRuntime();
					// The command is waited on and its streams closed; its exit status is not
					// checked.
					Process proc = run.exec(new String[] { "touch", file.getPath() });
					proc.waitFor();
					proc.getOutputStream().close();
					proc.getInputStream().close();
					proc.getErrorStream().close();
				}
			} else {
				// A missing file is created holding one zero byte, so it is one byte long rather
				// than empty.
				out = new FileOutputStream(file);
				out.write(0);
				out.flush();
			}
		} catch (Exception e) {
			LOGGER.error(FileUtil.class+" failed",e);
			return false;
		} finally {
			try { if (out != null) out.close(); } catch (Throwable e) { }
		}
		
		return true;
	}
	public static boolean zip(String srcFilename, String zipFilename) {
		return zip(new File(srcFilename), new File(zipFilename));
	}
	
	public static boolean zip(String[] srcFilenames, String zipFilename) {
		File[] files = new File[srcFilenames.length];
		for (int ii=0; ii<files.length; ii++) {
			files[ii] = new File(srcFilenames[ii]);
		}
		return zip(files, new File(zipFilename));
	}
	
	public static boolean zip(File srcFile, File zipFile) {
		return zip(new File[] { srcFile }, zipFile);
	}
	
	/**
	 * All sources go into one archive, with entry names starting at each source's own name: a
	 * directory docs holding a.txt and img/b.png gives the entries docs/a.txt and docs/img/b.png.
	 */
	public static boolean zip(File[] srcFiles, File zipFile) {
		ZipOutputStream zipOut = null;
		try {
			zipOut = new ZipOutputStream(new FileOutputStream(zipFile));
			internalZip(srcFiles, zipOut,"");
		} catch (Exception e) {
			LOGGER.error(FileUtil.class+" failed",e);
			return false;
		} finally {
			try { if (zipOut != null) zipOut.close(); } catch (Throwable e) { }
		}
		return true;
	}
	
	/**
	 * Each directory level appends name plus "/" to entryDir. A directory adds no entry of its
	 * own, so an empty directory does not appear in the archive, and exceptions propagate to zip.
	 */
	private static void internalZip(File[] files, ZipOutputStream zipOut, String entryDir) throws Exception {
		for (int ii=0; ii<files.length; ii++) {
			File cFile = new File(files[ii].getPath());
			if (cFile.isDirectory()) {
				File[] subFiles = cFile.listFiles();
				internalZip(subFiles, zipOut, new StringBuilder(entryDir).append(cFile.getName()).append("/").toString());
			} else {
				FileInputStream in = null;
				try {
					in = new FileInputStream(cFile);
					// The file is opened before its entry is started, so an unreadable file throws
					// first and the whole zip call returns false.
					zipOut.putNextEntry(new ZipEntry(new StringBuilder(entryDir).append(files[ii].getName()).toString()));
					byte[] buffer = new byte[getBufferSize()];
					int n = -1;
					while ((n = in.read(buffer)) != -1) {
						zipOut.write(buffer,0,n);
					}
				} finally {
					zipOut.closeEntry();
					try { if (in != null) in.close(); } catch (Throwable e) { }
				}
			}
		}
	}
	
	public static boolean unzip(String zipFilename, String targetDirname) {
		return unzip(new File(zipFilename), new File(targetDirname));
	}
	
	public static boolean unzip(File zipFile, File targetDir) {
		// targetPath keeps the path as given and builds the output names, while basePath is the
		// canonical form used only for the containment check. Its trailing separator stops /out2
		// from counting as inside /out.
		String targetPath = new StringBuilder(targetDir.getPath()).append(File.separatorChar).toString();
		ZipInputStream in = null;
		try {
			in = new ZipInputStream(new FileInputStream(zipFile));
			String basePath = targetDir.getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			ZipEntry entry = null;
			while ((entry = in.getNextEntry()) != null) {
				String entryName = entry.getName();
				// skip entries that would be written outside the target directory
				if (!new File(targetPath + entryName).getCanonicalPath().startsWith(basePath)) {
					continue;
				}
				// Parent directories come from the part of the name before the last "/", so
				// a/b/c.txt creates a/b; a name whose only "/" is at index 0 creates nothing here.
				if (entryName.lastIndexOf("/") > 0) {
					String mkDirNm = entryName.substring(0,entryName.lastIndexOf("/"));
					mkdir(new StringBuilder(targetPath).append(mkDirNm).toString());
				}
				// A directory entry ("dir/") only creates its directory above.
				if (entry.isDirectory()) {
					continue;
				}
				FileOutputStream out = null;
				try {
					out = new FileOutputStream(new StringBuilder(targetPath).append(entryName).toString());
					byte[] buffer = new byte[getBufferSize()];
					int n;
					// in.read returns -1 at the end of the current entry, not of the archive, so
					// this loop copies exactly one entry.
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer,0,n);
					}
				} finally {
					try { if (out != null) out.close(); } catch (Throwable e) { }
				}
			}
		} catch (Exception e) {
			LOGGER.error(FileUtil.class+" failed",e);
			return false;
		} finally {
			try { if (in != null) in.close(); } catch (Throwable e) { }
		}
		return true;
	}
}
