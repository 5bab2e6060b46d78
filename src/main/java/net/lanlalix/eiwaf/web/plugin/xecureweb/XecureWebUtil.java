/*
 * Builds XecureWeb cipher text for a response, either as a raw string or wrapped in script blocks
 * for HTML pages. Both encrypt methods resolve a session and config the same way. For a
 * XecureHttpServletRequest they come from that request; otherwise they come from a session id in
 * the q parameter plus a new config. isXecureWeb is only this instanceof check, and the views use
 * it to choose between plain and encrypted output.
 */
package net.lanlalix.eiwaf.web.plugin.xecureweb;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import xecure.crypto.Cipher;
import xecure.servlet.XecureConfig;
import xecure.servlet.XecureHttpServletRequest;
import xecure.servlet.XecureServletException;
import xecure.servlet.XecureSession;

public class XecureWebUtil {
	static final String XECUREWEBDATA_REQUEST_NAME = "XecureWebData"; 
	
	static String getEncryptText(HttpServletRequest request, HttpServletResponse response, String plainText) throws Exception {
		return getEncryptText(request, response, plainText, response.getCharacterEncoding());
	}
	
	static String getEncryptText(HttpServletRequest request, HttpServletResponse response, String plainText, String charset) throws Exception {
		XecureConfig xecConfig;
		XecureSession xSession;
		
		if (!isXecureWeb(request)) {
			// The session id is the q value up to its first semicolon: abc;x gives abc, and abc
			// gives abc. A value of ;x, or a missing q, throws.
			String sid = request.getParameter("q");
			if (sid == null) throw new XecureServletException("no session id");
			int sidIdx = sid.indexOf(';');
			if (sidIdx == 0) throw new XecureServletException("no session id");
			if (sidIdx < 0) sidIdx = sid.length();
			sid = sid.substring(0, sidIdx);
	        String userAgent = getUserAgent(request);
	        xecConfig = new XecureConfig();
	        // The session is bound to path / and to the browser code from getUserAgent.
	        xSession = new XecureSession(xecConfig, sid, "/", userAgent);
	        
			// For every browser code except M, the passed charset is replaced by the charset
			// request parameter, which may be null.
			if (userAgent != "M") charset = request.getParameter("charset");
		} else {
			xSession = ((XecureHttpServletRequest)request).getXecureSession();
			xecConfig = xSession.getXecureConfig();
		}

		Cipher cipherInstance;
		// The charset reaches the Cipher only when the config enables page charsets and a charset
		// is present; otherwise the one-argument constructor is used.
		if ( xecConfig.getUsePageCharset() && (charset != null) ) {
			cipherInstance = new Cipher(xecConfig, charset);
		} else {
			cipherInstance = new Cipher(xecConfig);
		}
		
		// script block that holds the cipher text and decrypts it in the browser
		return new StringBuilder(xecConfig.getResponseBufferSize())
					.append("<script type='text/javascript'>\n")
					.append("//<![CDATA[\n")
					.append("var s = '';\n")
					.append("s += '").append(cipherInstance.BlockEncrypt(xSession, plainText)).append("';\n")
					.append("//]]>\n")
					.append("</script>")
					.append("<script type='text/javascript'>\n")
					.append("//<![CDATA[\n")
					.append("document.write(unescape('%3c%73%63%72%69%70%74%3e%0d%0a%64%6f%63%75%6d%65%6e%74%2e%77%72%69%74%65%28%42%6c%6f%63%6b%44%65%63%28%73%29%29%3b%0d%0a%3c%2f%73%63%72%69%70%74%3e'));\n")
					.append("//]]>\n")
					.append("</script>")
					.toString();
	}
	
	static String getCsEncryptText(HttpServletRequest request, HttpServletResponse response, String plainText) throws Exception {
		return getCsEncryptText(request, response, plainText, response.getCharacterEncoding());
	}
	
	/**
	 * Uses the same session and charset resolution as getEncryptText, but returns the bare cipher
	 * text, which the JSON views and the ajax tag embed as a value.
	 */
	static String getCsEncryptText(HttpServletRequest request, HttpServletResponse response, String plainText, String charset) throws Exception {
		XecureConfig xecConfig;
		XecureSession xSession;
		
		if (!isXecureWeb(request)) {
			String sid = request.getParameter("q");
			if (sid == null) throw new XecureServletException("no session id");
			int sidIdx = sid.indexOf(';');
			if (sidIdx == 0) throw new XecureServletException("no session id");
			if (sidIdx < 0) sidIdx = sid.length();
			sid = sid.substring(0, sidIdx);
	        String userAgent = getUserAgent(request);
	        xecConfig = new XecureConfig();
	        xSession = new XecureSession(xecConfig, sid, "/", userAgent);
	        
			if (userAgent != "M") charset = request.getParameter("charset");
		} else {
			xSession = ((XecureHttpServletRequest)request).getXecureSession();
			xecConfig = xSession.getXecureConfig();
		}

		Cipher cipherInstance;
		if ( xecConfig.getUsePageCharset() && (charset != null) ) {
			cipherInstance = new Cipher(xecConfig, charset);
		} else {
			cipherInstance = new Cipher(xecConfig);
		}
		
		return cipherInstance.BlockEncrypt(xSession, plainText);
	}
	
	// browser type code from the User-Agent header: M, I, G or N
	private static String getUserAgent(HttpServletRequest request) {
        String userAgent = "";
        String headerAgent = request.getHeader("User-Agent");
        // A missing header counts as M. Gecko must appear after index 0, while Opera may appear
        // anywhere; among those, iPhone or iPad after index 0 gives I, and anything else gives G.
        // All other headers give N, so a header that starts with Gecko gives N.
        if ( headerAgent == null || headerAgent.indexOf("MSIE") != -1 ) {
            userAgent = "M";
        } else if ( headerAgent.indexOf("Gecko") > 0 || headerAgent.indexOf("Opera") >= 0 ) {
            if ( headerAgent.indexOf("iPhone") > 0 || headerAgent.indexOf("iPad") > 0 ) {
                userAgent = "I";
            } else {
                userAgent = "G";
            }
        } else {
            userAgent = "N";
        }
        return userAgent;
	}
	
	public static XecureConfig getXecureConfig(HttpServletRequest request) throws Exception {
		if (isXecureWeb(request)) {
			return ((XecureHttpServletRequest)request).getXecureSession().getXecureConfig();
		} else {
			// Without a XecureWeb request, a fresh config is built on each call.
			return new XecureConfig();
		}
	}
	
	public static boolean isXecureWeb(HttpServletRequest request) {
		if (request instanceof XecureHttpServletRequest) {
			return true;
			
		} else {
			return false;
		}
	}
}
