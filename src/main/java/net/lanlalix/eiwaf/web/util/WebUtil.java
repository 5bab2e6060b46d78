package net.lanlalix.eiwaf.web.util;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.lanlalix.eiwaf.common.Status;
import net.lanlalix.eiwaf.common.StatusException;
import net.lanlalix.eiwaf.service.resource.MessageService;
import net.lanlalix.eiwaf.util.FileUtil;
import net.lanlalix.eiwaf.util.StringUtil;
import net.lanlalix.eiwaf.web.RequestContext;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.ModelAndViewDefiningException;

/***********************************************
 * <pre>
 * 클라이언트 또는 서버 서비스정보를 '조회'하기 위해 사용되는 유틸리티클래스
 * </pre>
 ***********************************************/

public class WebUtil {

	private static String serverIp = null;

	private synchronized static void setInternalServerIp() {
		if (serverIp != null)
			return;

		try {
			serverIp = InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException e) {
			serverIp = null;
		}
	}

	public static String getServerIp() {
		if (serverIp == null) {
			setInternalServerIp();
		}
		return serverIp;
	}

	/**
	 * 클라이언트가 접속하는 ip주소를 알아낸다. 간혹 프록시서버를 통해서 접속하는경우가 있다. 이 경우에는 Proxy-Client-IP, X-Forwarded-For 헤더를 통해 실제
	 * 클라이언트가 접속하는 ip를 알아낸다.
	 * 
	 * @param request
	 * @return 클라이언트 ip
	 */
	public static String getClientIp(HttpServletRequest request) {
		String clientIp = request.getHeader("Proxy-Client-IP");
		if (null == clientIp) {
			clientIp = request.getHeader("X-Forwarded-For");
		}
		if (null != clientIp) {
			int idx = clientIp.indexOf(',');
			if (idx > -1)
				return clientIp.substring(0, idx);
			else
				return clientIp;
		} else {
			return request.getRemoteAddr();
		}
	}

	public static boolean isJson(HttpServletRequest request) {
		String accept = request.getHeader("Accept");
		if (accept != null && accept.indexOf("application/json") > -1) {
			return true;
		}
		return false;
	}

	/**
	 * 사용 가능한 CharacterEncoding을 반환
	 *
	 * @param request
	 * @param response
	 * @return request, response에서 반환된 encoding값이 null이거나 공백인 경우 ISO-8859-1 반환
	 */
	public static String getCharacterEncoding(HttpServletRequest request, HttpServletResponse response) {
		String charset = request.getCharacterEncoding();
		if (!StringUtil.isNullOrEmpty(charset)) {
			return charset;
		}
		charset = response.getCharacterEncoding();
		if (!StringUtil.isNullOrEmpty(charset)) {
			return charset;
		}
		return "ISO-8859-1";

	}

	/**
	 * Request의 파라메터정보로 hidden 태그 문자열을 생성한다.
	 * 
	 * @param request
	 * @return 폼 서브밋이 되는 페이지에서 사용하기 위한 모든 파라메터정보가 담긴 hidden태그 문자열
	 */
	public static String generateHiddenTag(HttpServletRequest request) {
		try {
			return generateHiddenTag(request.getParameterMap());
		} catch (Exception e) {
			return "";
		}
	}

	public static String generateHiddenTag(Map<String, ?> paramMap) {
		StringBuilder buff = new StringBuilder();

		for (Map.Entry<String, ?> element : paramMap.entrySet()) {
			String param = element.getKey();
			Object value = element.getValue();

			if (value instanceof String[]) {
				for (String val : (String[]) value) {
					buff.append("<input type=\"hidden\" name=\"").append(replaceQuote(param)).append("\" value=\"")
							.append(replaceQuote(val)).append("\">");
				}
			} else {
				String val = "";
				if (value == null) {
					val = "";
				} else {
					val = replaceQuote(value.toString());
				}
				buff.append("<input type=\"hidden\" name=\"").append(replaceQuote(param)).append("\" value=\"").append(val)
						.append("\">");
			}
		}
		return buff.toString();
	}

	/**
	 * 값의 Quote '"' 을 '&quot;' 로 변경하여 반환한다.
	 * 
	 * @param text
	 * @return
	 */
	public static String replaceQuote(String text) {
		if (StringUtil.isNullOrEmpty(text)) {
			return "";
		}
		return StringUtil.replace(text, "\"", "&quot;");
	}

	/**
	 * Html에서 특수문자를 Html Escape처리 한다.
	 * 
	 * @param text 특수문자를 포함한 텍스트
	 * @return
	 */
	public static String htmlEncode(String text) {
		if (StringUtil.isNullOrEmpty(text)) {
			return "";
		}

		StringBuilder buff = new StringBuilder();
		for (int ii = 0; ii < text.length(); ii++) {
			char c = text.charAt(ii);
			switch (c) {
			case '<':
				buff.append("&lt;");
				break;
			case '>':
				buff.append("&gt;");
				break;
			case '&':
				buff.append("&amp;");
				break;
			case '\'':
				buff.append("&apos;");
				break;
			case '"':
				buff.append("&quot;");
				break;
			default:
				buff.append(c);
			}
		}
		return buff.toString();
	}

	// HTML 소스내에 있는 특수 문자열을 해석한다.

	public static String htmlDecode(String text) {
		if (StringUtil.isNullOrEmpty(text)) {
			return "";
		}
		return text.replaceAll("&lt;", "<") //
				.replaceAll("&gt;", ">") //
				.replaceAll("&apos;", "'") //
				.replaceAll("&quot;", "\"") //
				.replaceAll("&amp;", "&");
	}

	/**
	 * 상대경로를 이용하여 절대 경로를 생성반환한다.
	 * 
	 * @param request
	 * @param path
	 * @return
	 */
	public static String getRealPath(HttpServletRequest request, String path) {
		if (!path.startsWith("/"))
			path = "/" + path;
		return getServletContext(request).getRealPath(FileUtil.removeFileRelativePath(path));
	}

	/**
	 * Status객체를 반환한다.
	 * 
	 * @param request
	 * @return
	 */
	public static Status getAttributeStatus(HttpServletRequest request) {
		return getAttributeStatus(request, true);
	}

	/**
	 * Status객체를 반환한다. create가 true이면 없을 경우 생성해서 반환한다. (즉 null을 반환하지 않는다)
	 * 
	 * @param request
	 * @param create
	 * @return
	 */
	public static Status getAttributeStatus(HttpServletRequest request, boolean create) {
		Status status = (Status) request.getAttribute(Status.REQUEST_NAME);
		if (create && status == null) {
			status = new Status();
			status.ok("STATUS.New");
		}
		return status;
	}

	/**
	 * Throwable을 StatusException로 변환하고 메세지를 리소스에서 조회하여 설정한다.
	 * 
	 * @param request
	 * @param requestContext
	 * @param throwable
	 * @return
	 */
	public static StatusException getWrappedStatusException(HttpServletRequest request, RequestContext requestContext,
			Throwable throwable) {
		StatusException statusException;
		if (throwable instanceof StatusException)
			statusException = (StatusException) throwable;
		else
			statusException = new StatusException(throwable);

		Status status = statusException.getStatus();
		MessageService messageService = null;
		try {
			messageService = WebApplicationContextUtil.getMessageService(request);
		} catch (Throwable tex) {
			// ignore
		}
		status.setMessageByCode(messageService, requestContext.getLocale());
		return statusException;
	}

	public static ServletContext getServletContext(HttpServletRequest request) {
		return request.getSession().getServletContext();
	}

	public static void throwModelAndViewDefiningException(ModelAndView modelAndView, Status status)
			throws ModelAndViewDefiningException {
		modelAndView.addObject(Status.REQUEST_NAME, status);
		throw new ModelAndViewDefiningException(modelAndView);
	}
}
