/*
 * Checks DownloadManager against real files in a JUnit temporary folder. A single file is sent as
 * an attachment under the download name given to the constructor, and several files are sent as
 * one zip whose entries carry their file names. Missing files give NOT_FOUND and leave the body
 * empty. Every call gets a new request from request(), whose servlet context knows only two MIME
 * types, so the expected content types are fixed.
 */
package net.lanlalix.eiwaf.web.util;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.lanlalix.eiwaf.util.FileUtil;
import net.lanlalix.eiwaf.web.util.DownloadManager.DownLoadResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;
import org.springframework.util.StreamUtils;

public class DownloadManagerTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/* JDK 17 has no JavaBeans Activation for MockServletContext's MIME lookup: map two extensions. */
	private MockHttpServletRequest request() {
		return new MockHttpServletRequest(new MockServletContext() {
			@Override
			public String getMimeType(String name) {
				// Any other extension gets null.
				return name.endsWith(".zip") ? "application/zip" : name.endsWith(".txt") ? "text/plain" : null;
			}
		});
	}

	private File file(String name, String text) throws Exception {
		File file = folder.newFile(name);
		FileUtil.save(text, file, "UTF-8");
		return file;
	}

	@Test
	public void sendsOneFile() throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		// The stored name and the download name differ, so the header shows that the second
		// argument is the name sent to the client.
		DownloadManager manager = new DownloadManager(file("stored.txt", "hello"), "report.txt");
		assertEquals(DownLoadResult.SUCCESS, manager.download(request(), response));
		assertEquals("text/plain;charset=UTF-8", response.getContentType());
		assertEquals("attachment;filename=report.txt", response.getHeader("Content-Disposition"));
		assertEquals("hello", response.getContentAsString());
	}

	@Test
	public void sendsSeveralFilesZipped() throws Exception {
		// Counts download*.zip files in the system temp directory before and after the download,
		// so the test fails if the zip built for it is left behind.
		int zips = tempZips();
		MockHttpServletResponse response = new MockHttpServletResponse();
		DownloadManager manager = new DownloadManager(new File[] { file("a.txt", "A"), file("b.txt", "BB") }, "files.zip");
		assertEquals(DownLoadResult.SUCCESS, manager.download(request(), response));
		assertEquals("application/zip;charset=UTF-8", response.getContentType());
		ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(response.getContentAsByteArray()));
		Map<String, String> entries = new HashMap<String, String>();
		// Reads the response back as a zip and maps each entry name to its text, so the order of
		// the entries does not matter.
		for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
			entries.put(entry.getName(), new String(StreamUtils.copyToByteArray(zip), "UTF-8"));
		}
		assertEquals("A", entries.get("a.txt"));
		assertEquals("BB", entries.get("b.txt"));
		assertEquals(zips, tempZips());
	}

	private int tempZips() {
		return new File(System.getProperty("java.io.tmpdir")).listFiles((dir, name) -> name.startsWith("download") && name.endsWith(".zip")).length;
	}

	@Test
	public void missingFileIsNotFound() throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		File none = new File(folder.getRoot(), "none.txt");
		// Both the path-string and the array constructors are checked; nothing is written when the
		// file is missing, including when every file in the array is missing.
		DownloadManager manager = new DownloadManager(none.getPath(), "none.txt");
		assertEquals(DownLoadResult.NOT_FOUND, manager.download(request(), response));
		assertEquals(0, response.getContentAsByteArray().length);
		manager = new DownloadManager(new File[] { none, none }, "files.zip");
		assertEquals(DownLoadResult.NOT_FOUND, manager.download(request(), response));
		assertEquals(0, response.getContentAsByteArray().length);
	}
}
