package net.lanlalix.eiwaf.web.util;

import java.io.File;
import java.io.FileInputStream;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.lanlalix.eiwaf.util.FileUtil;
import net.lanlalix.eiwaf.util.StringUtil;

import org.apache.log4j.Logger;
import org.springframework.util.FileCopyUtils;

/**
 * Sends one stored file, or several zipped into one, as a download on the servlet response. Name,
 * charset, MIME mode and zip flag are kept in fields, so an instance is set up for one download and
 * download is called afterwards.
 */
public class DownloadManager {
	
	/**
	 * 다운로드 결과를 열거형으로 정의한다.
	 * 
	 * @note
	 *     <pre>
	 *     SUCCESS   : 다운로드 성공
	 *     NOT_FOUND : 파일을 찾을 수 없음
	 *     EXCEPTION : 파일 전송 작업 과정에서 오류 발생
	 *     </pre>
	 */
	public static enum DownLoadResult { SUCCESS, NOT_FOUND, EXCEPTION };
	
	
	/**
	 * MIME TYPE 결정 방법
	 * 
	 * @note
	 *     <pre>
	 *     FIXED : 특정한 MIME TYPE 설정
	 *     AUTO : MIME TYPE 자동 설정 (기본값)
	 *     </pre>
	 */
	public static enum Mimetype { FIXED, AUTO };
	
	
	private static final Logger LOGGER = Logger.getLogger(DownloadManager.class);
	
	private static final String CHARSET = "UTF-8";
	private static final String DEFAULT_MIMETYPE = "application/octet-stream";
	
	private String[] filename;
	private String saveFilename;
	private String charset;
	private String fixedMimetype;
	private boolean zip;
	private Mimetype mimetype = Mimetype.AUTO;
	
	/**
	 * 다운로드할 단일파일을 초기화 한다.
	 * 
	 * @note
	 *     <pre>
	 *     파일명의 encoding 방법은 UTF-8로 설정한다.
	 *     
	 *     클라이언트 호출이 비정상으로 이루어 질 경우 WAS에서 아래의 Exception 발생할 수 있다.
	 *     java.lang.IllegalStateException: getOutputStream() has already been called for this response
	 *     이를 방지하려면 web.xml에 아래 element나 %jboss_home%/server/default/deploy/jboss-web.deployer/conf/web.xml의 init-param에 추가한다.
	 *     <param-name>fileEncoding</param-name><param-value>UTF-8</param-value>
	 *     </pre>
	 */
	public DownloadManager(File file, String saveFilename) {
		this(file, saveFilename, DownloadManager.CHARSET);
	}
	
	/**
	 * 다운로드할 단일파일을 초기화 한다.
	 * 
	 * @note
	 *     <pre>
	 *     파일명의 encoding 방법은 지정된 파라미터로 설정한다.
	 *     
	 *     클라이언트 호출이 비정상으로 이루어 질 경우 WAS에서 아래의 Exception 발생할 수 있다.
	 *     java.lang.IllegalStateException: getOutputStream() has already been called for this response
	 *     이를 방지하려면 web.xml에 아래 element나 %jboss_home%/server/default/deploy/jboss-web.deployer/conf/web.xml의 init-param에 추가한다.
	 *     <param-name>fileEncoding</param-name><param-value>UTF-8</param-value>
	 *     </pre>
	 */
	public DownloadManager(File file, String saveFilename, String charset) {
		this(file.getPath(), saveFilename, charset);
	}
	
	/**
	 * 다운로드할 파일배열을 초기화 할 때 사용한다.
	 * 
	 * @note
	 *     <pre>
	 *     파일명의 encoding 방법은 UTF-8로 설정한다.
	 *     단일 파일로 압축하도록 설정할 수 있다.
	 *     한개의 파일이어도 압축하려면 setZip 메서드를 호출하여 변경해야 한다.
	 *     
	 *     클라이언트 호출이 비정상으로 이루어 질 경우 WAS에서 아래의 Exception 발생할 수 있다.
	 *     java.lang.IllegalStateException: getOutputStream() has already been called for this response
	 *     이를 방지하려면 web.xml에 아래 element나 %jboss_home%/server/default/deploy/jboss-web.deployer/conf/web.xml의 init-param에 추가한다.
	 *     <param-name>fileEncoding</param-name><param-value>UTF-8</param-value>
	 *     </pre>
	 */
	public DownloadManager(File[] files, String saveFilename) {
		this(files, saveFilename, DownloadManager.CHARSET);
	}
	
	/**
	 * 다운로드할 파일배열을 초기화 할 때 사용한다.
	 * 
	 * @note
	 *     <pre>
	 *     파일명의 encoding 방법은 지정된 파라미터로 설정한다.
	 *     단일 파일로 압축하도록 설정할 수 있다.
	 *     한개의 파일이어도 압축하려면 setZip 메서드를 호출하여 변경해야 한다.
	 *     
	 *     클라이언트 호출이 비정상으로 이루어 질 경우 WAS에서 아래의 Exception 발생할 수 있다.
	 *     java.lang.IllegalStateException: getOutputStream() has already been called for this response
	 *     이를 방지하려면 web.xml에 아래 element나 %jboss_home%/server/default/deploy/jboss-web.deployer/conf/web.xml의 init-param에 추가한다.
	 *     <param-name>fileEncoding</param-name><param-value>UTF-8</param-value>
	 *     </pre>
	 */
	public DownloadManager(File[] files, String saveFilename, String charset) {
		String[] filenames = new String[files.length];
		
		for (int ii=0; ii<filenames.length; ii++) {
			// A null element throws NullPointerException before any field is set.
			filenames[ii] = files[ii].getPath();
		}
		
		this.filename = filenames;
		this.saveFilename = saveFilename;
		this.charset = charset;
		
		// Same zip rule as the String[] constructor: only more than one file switches it on.
		if (filenames.length > 1) {
			this.zip = true;
		}
	}
	
	/**
	 * 다운로드할 단일파일을 초기화 한다.
	 * 
	 * @note
	 *     <pre>
	 *     파일명의 encoding 방법은 UTF-8로 설정한다.
	 *     
	 *     클라이언트 호출이 비정상으로 이루어 질 경우 WAS에서 아래의 Exception 발생할 수 있다.
	 *     java.lang.IllegalStateException: getOutputStream() has already been called for this response
	 *     이를 방지하려면 web.xml에 아래 element나 %jboss_home%/server/default/deploy/jboss-web.deployer/conf/web.xml의 init-param에 추가한다.
	 *     <param-name>fileEncoding</param-name><param-value>UTF-8</param-value>
	 *     </pre>
	 */
	public DownloadManager(String filename, String saveFilename) {
		this(new String[] { filename }, saveFilename, DownloadManager.CHARSET);
	}
	
	/**
	 * 다운로드할 단일파일을 초기화 한다.
	 * 
	 * @note
	 *     <pre>
	 *     파일명의 encoding 방법은 지정된 파라미터로 설정한다.
	 *     
	 *     클라이언트 호출이 비정상으로 이루어 질 경우 WAS에서 아래의 Exception 발생할 수 있다.
	 *     java.lang.IllegalStateException: getOutputStream() has already been called for this response
	 *     이를 방지하려면 web.xml에 아래 element나 %jboss_home%/server/default/deploy/jboss-web.deployer/conf/web.xml의 init-param에 추가한다.
	 *     <param-name>fileEncoding</param-name><param-value>UTF-8</param-value>
	 *     </pre>
	 */
	public DownloadManager(String filename, String saveFilename, String charset) {
		this(new String[] { filename }, saveFilename, charset);
	}
	
	/**
	 * 다운로드할 파일배열을 초기화 할 때 사용한다.
	 * 
	 * @note
	 *     <pre>
	 *     파일명의 encoding 방법은 UTF-8로 설정한다.
	 *     단일 파일로 압축하도록 설정할 수 있다.
	 *     한개의 파일이어도 압축하려면 setZip 메서드를 호출하여 변경해야 한다.
	 *     
	 *     클라이언트 호출이 비정상으로 이루어 질 경우 WAS에서 아래의 Exception 발생할 수 있다.
	 *     java.lang.IllegalStateException: getOutputStream() has already been called for this response
	 *     이를 방지하려면 web.xml에 아래 element나 %jboss_home%/server/default/deploy/jboss-web.deployer/conf/web.xml의 init-param에 추가한다.
	 *     <param-name>fileEncoding</param-name><param-value>UTF-8</param-value>
	 *     </pre>
	 */
	public DownloadManager(String[] filenames, String saveFilename) {
		this(filenames, saveFilename, DownloadManager.CHARSET);
	}
	
	/**
	 * 다운로드할 파일배열을 초기화 할 때 사용한다.
	 * 
	 * @note
	 *     <pre>
	 *     파일명의 encoding 방법은 지정된 파라미터로 설정한다.
	 *     단일 파일로 압축하도록 설정할 수 있다.
	 *     한개의 파일이어도 압축하려면 setZip 메서드를 호출하여 변경해야 한다.
	 *     
	 *     클라이언트 호출이 비정상으로 이루어 질 경우 WAS에서 아래의 Exception 발생할 수 있다.
	 *     java.lang.IllegalStateException: getOutputStream() has already been called for this response
	 *     이를 방지하려면 web.xml에 아래 element나 %jboss_home%/server/default/deploy/jboss-web.deployer/conf/web.xml의 init-param에 추가한다.
	 *     <param-name>fileEncoding</param-name><param-value>UTF-8</param-value>
	 *     </pre>
	 */
	public DownloadManager(String[] filenames, String saveFilename, String charset) {
		this.filename = filenames;
		this.saveFilename = saveFilename;
		this.charset = charset;
		
		// More than one name switches zip on. A single name leaves it off until setZip(true) is
		// called, an empty array also leaves it off, and a null array throws NullPointerException
		// here.
		if (filenames.length > 1) {
			this.zip = true;
		}
	}
	
	/**
	 * 고정된 값을 Mimetype으로 사용한다.
	 * 
	 * @param mimetype
	 *            파일의 Mimetype
	 */
	public void setFixedMimetype(String mimetype) {
		// Setting a fixed type also switches the mode to FIXED. A null argument later yields
		// application/octet-stream.
		this.mimetype = Mimetype.FIXED;
		this.fixedMimetype = mimetype;
	}
	
	/**
	 * Mimetype 결정 방법을 설정한다.
	 * 
	 * @param mimetype
	 *            Mimetype 결정 방법 (AUTO, FIXED)
	 */
	public void setMimetype(Mimetype mimetype) {
		// Switching back to AUTO keeps any stored fixed type but stops using it.
		this.mimetype = mimetype;
	}
	
	/**
	 * 파일 압축 여부를 설정한다.
	 * 
	 * @param zip
	 *            압축 여부
	 */
	public void setZip(boolean zip) {
		this.zip = zip;
	}
	
	/**
	 * MIME TYPE을 결정한다.
	 * 
	 * @param request
	 *            서블릿 리퀘스트 객체
	 * @param filename
	 *            파일명
	 */
	private String getMimeType(HttpServletRequest request, String filename) {
		String mtype = null;
		
		try {
			// AUTO asks the servlet container by file name. An unknown extension gives null or
			// empty, and both fall back to application/octet-stream.
			if (this.mimetype == Mimetype.AUTO) {
				mtype = WebUtil.getServletContext(request).getMimeType(filename);
				
				if (StringUtil.isNullOrEmpty(mtype)) {
					mtype = DownloadManager.DEFAULT_MIMETYPE;
				}
			} else {
				// FIXED chosen through setMimetype without setFixedMimetype leaves fixedMimetype
				// null, which also falls back.
				if (this.fixedMimetype == null) {
					mtype = DownloadManager.DEFAULT_MIMETYPE;
				} else {
					mtype = this.fixedMimetype;
				}
			}
		} catch (Throwable ignore) {
			// Any failure, such as no servlet context for the request, falls back too, so this
			// method never returns null.
			mtype = DownloadManager.DEFAULT_MIMETYPE;
		}
		
		return mtype;
	}
	
	/**
	 * 사용자가 선택한 파일을 다운로드 한다.
	 * 
	 * @param request
	 *            서블릿 리퀘스트
	 * @param response
	 *            서블릿 응답
	 * 
	 * @return 다운로드 결과
	 * 
	 * @throws Exception
	 *             파일명 인코딩 또는 전송 작업 중 예외 발생할 수 있음.
	 */
	public DownLoadResult download(HttpServletRequest request, HttpServletResponse response) throws Exception {
		if (!this.zip) {
			return download(request, response, this.filename[0]);
		}
		
		// Several files, or one with setZip(true), are sent as one temporary zip that is removed
		// afterwards. A zip that can't be made, as when a file is missing, sends nothing.
		File zipFile = File.createTempFile("download", ".zip");
		try {
			if (!FileUtil.zip(this.filename, zipFile.getPath())) {
				return DownLoadResult.NOT_FOUND;
			}
			return download(request, response, zipFile.getPath());
		} finally {
			zipFile.delete();
		}
	}
	
	private DownLoadResult download(HttpServletRequest request, HttpServletResponse response, String filePath) throws Exception {
		String fileName = FileUtil.extractFileName(this.saveFilename);
		String contentDisposition;
		
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(new StringBuilder("filePath: ").append(filePath).toString());
			LOGGER.debug(new StringBuilder("saveName: ").append(fileName).toString());
		}
		
		String userAgent = StringUtil.nvl(request.getHeader("User-Agent"), "");
		// The MIME type is looked up from the save name, so the extension the user sees decides
		// it.
		String contentMimetype = this.getMimeType(request, fileName);
		
		// MSIE 5.5 gets only "filename=" with no "attachment;" prefix. This test must stay before
		// the general MSIE test, because "MSIE 5.5" also contains "MSIE".
		if (userAgent.indexOf("MSIE 5.5") > -1) {
			contentDisposition = new StringBuilder("filename=").append(URLEncoder.encode(fileName, DownloadManager.CHARSET)).toString();
		} else if (userAgent.indexOf("MSIE") > -1) {
			// MSIE names are URL-encoded with UTF-8 whatever charset was given, and URLEncoder
			// turns a space into "+", so "a b.txt" is sent as "a+b.txt".
			contentDisposition = new StringBuilder("attachment;filename=").append(URLEncoder.encode(fileName, DownloadManager.CHARSET)).toString();
		} else {
			// Browsers other than MSIE get the name's bytes in the configured charset, each byte
			// read back as one latin1 character, so the header carries those bytes unchanged. With
			// UTF-8, "한.txt" becomes 7 characters: 3 for "한" and 4 for ".txt".
			contentDisposition = new StringBuilder("attachment;filename=").append(new String(fileName.getBytes(this.charset), "latin1")).toString();
		}
		
		File file = new File(filePath);
		int length = (int) file.length();
		
		// A missing path, a directory or a zero-length file all report NOT_FOUND, so an empty file
		// is never sent.
		if (file.exists() && !file.isDirectory() && (length > 0)) {
			// Headers are set before getOutputStream is taken, because once the body starts the
			// response may be committed and later headers are dropped. The charset is appended to
			// the type, as in "text/plain;charset=UTF-8".
			response.setContentType(new StringBuilder(contentMimetype).append(";charset=").append(this.charset).toString());
			response.setContentLength(length);
			response.setHeader("Content-Disposition", contentDisposition);
			
			/*
			 * NOTE: getOutputStream() has already been called for this response 발생.
			 * 
			 * 원인은 response 객체의 getOutputStream 과 getWriter 혼용시 발생함.
			 * getOutputStream 를 사용하기 때문에 다른 버퍼에 대한 접근을 하지 않아야 함.
			 */
			FileInputStream fin = null;
			
			try {
				fin = new FileInputStream(file);
				
				// Spring's FileCopyUtils.copy closes both streams when done, so nothing more can
				// be written to the response after this call.
				int byteCount = FileCopyUtils.copy(fin, response.getOutputStream());
				
				// Success needs at least one copied byte. Zero bytes, or an error while copying,
				// is logged and reported as EXCEPTION instead of being thrown.
				if (byteCount > 0) {
					return DownLoadResult.SUCCESS;
				}
			} catch (Throwable t) {
				DownloadManager.LOGGER.error(getClass() + " failed", t);
			} finally {
				// A failing close is ignored so it cannot replace the result already chosen.
				try {
					if (fin != null) {
						fin.close();
					}
				} catch (Throwable ignore) {
					;
				}
			}
			
			return DownLoadResult.EXCEPTION;
		} else {
			return DownLoadResult.NOT_FOUND;
		}
	}
}
