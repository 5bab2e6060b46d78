package net.lanlalix.eiwaf.web.tag;

import java.util.Date;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

import net.lanlalix.eiwaf.util.DateUtil;
import net.lanlalix.eiwaf.util.StringUtil;

import org.apache.taglibs.standard.tag.common.core.Util;

/**
 * <pre>
 * Format TEG 정보를 출력합니다. (값이 null일 경우 null을 반환합니다.)
 * format type은 "yyyyMMdd"형태 (필수 사항)
 *
 * Sample:
 *    
 *   &lt;c:set var=&quot;data&quot; value=&quot;19810730&quot;%&gt;
 * 
 *   1. type 값에 따른 default format으로 포맷 처리 : &lt;b:format value=&quot;${data}&quot; pattern=&quot;yyyyMMdd&quot; toPattern=&quot;yyyy.MM.dd&quot; /&gt;&lt;&lt;br&gt;
 *   2. value 값을 var 값에 담음 : &lt;b:format value=&quot;${data}&quot; pattern=&quot;yyyyMMdd&quot; toPattern=&quot;yyyy.MM.dd&quot; var=&quot;format&quot;/&gt; &lt;c:out value=&quot;${format}&quot;/&gt;&lt;br&gt; 
 * </pre>
 *
 */
public class DateFormatTag extends TagSupport {

    private static final long serialVersionUID = 847551907427802034L;

    /**
     * value pattern
     */
    public static final String DEFAULT_PATTERN = "yyyyMMdd";

    /**
     * 출력 pattern
     */
    public static final String DEFAULT_TOPATTERN = "yyyy.MM.dd";

    /**
     * value 설정 (필수)
     */
    private Object value;

    /**
     * value pattern (필수)
     */
    private String pattern;

    /**
     * value format pattern (필수)
     */
    private String toPattern;

    /**
     * var로 설정된 값이 없을 경우 기본값으로 (선택)
     */
    private String var;

    /**
     * var 값에 대한 scope 설정 (선택)
     */
    private int scope;

    /**
     * Constructor (DateFormatTag)
     * 
     */
    public DateFormatTag() {
        super();
        init();
    }

    /**
     * Defaults read the value as yyyyMMdd and write it as yyyy.MM.dd, so 19810730 comes out as
     * 1981.07.30 when no pattern attributes are given. release restores these defaults.
     */
    private void init() {
        value = null;
        pattern = DEFAULT_PATTERN;
        toPattern = DEFAULT_TOPATTERN;
        var = null;
        scope = PageContext.PAGE_SCOPE;
    }

    /**
     * Tag release
     * 
     * @see javax.servlet.jsp.tagext.TagSupport#release()
     */
    @Override
    public void release() {
        super.release();
        init();
    }

    /**
     * value 설정 (필수)
     * 
     * @param value 날자값
     */
    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * value pattern (필수)
     * 
     * @param pattern value pattern
     */
    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    /**
     * value format pattern (필수)
     * 
     * @param toPattern format pattern
     */
    public void setToPattern(String toPattern) {
        this.toPattern = toPattern;
    }

    /**
     * var로 설정된 값이 없을 경우 기본값으로 (선택)
     * 
     * @param var scope var 설정값 지정
     */
    public void setVar(String var) {
        this.var = var;
    }

    /**
     * var 값에 대한 scope 설정 (선택)
     * 
     * @param scope scope 값
     */
    public void setScope(String scope) {
        this.scope = Util.getScope(scope);
    }

    /**
     * do End Tag
     * 
     * @see javax.servlet.jsp.tagext.Tag#doEndTag()
     * @return int
     */
    public int doEndTag() throws JspException {

        // A null value prints nothing. var is removed from its scope so a previous result does not
        // remain.
        if (value == null) {
            if (var != null) {
                pageContext.removeAttribute(var, scope);
            }
            return EVAL_PAGE;
        }

        String retValue;

        if (value instanceof String) {

            String strValue = value.toString();

            // An empty string is handled like null and is never passed on to be parsed.
            if (StringUtil.isNullOrEmpty(strValue)) {
                if (var != null) {
                    pageContext.removeAttribute(var, scope);
                }
                return EVAL_PAGE;
            }

            retValue = DateUtil.format(strValue, pattern, toPattern);

        } else if (value instanceof java.util.Date) {

            // A Date needs no parsing, so only toPattern is used and pattern is ignored.
            retValue = DateUtil.format((Date) value, toPattern);

        } else if (value instanceof java.sql.Date) {

            retValue = DateUtil.format(new Date(((java.sql.Date) value).getTime()), toPattern);

        } else {
            // Any other object, for example a number such as 19810730, is turned into text with
            // toString and parsed with pattern.
            retValue = DateUtil.format(value.toString(), pattern, toPattern);
        }

        // With var set, the formatted date is stored and not printed. Otherwise it is written to
        // the page.
        if (var != null) {
            pageContext.setAttribute(var, retValue, scope);
        } else {
            try {
                pageContext.getOut().print(retValue);
            } catch (Throwable t) {
                throw new JspTagException(this.getClass() + " failed", t);
            }
        }

        return EVAL_PAGE;
    }
}
