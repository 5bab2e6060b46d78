package net.lanlalix.eiwaf.web.tag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

import net.lanlalix.eiwaf.util.BizUtil;

import org.apache.taglibs.standard.tag.common.core.Util;

/**
 * <pre>
 * Format TEG 정보를 출력합니다. (값이 null일 경우 null을 반환합니다.)
 *
 * type 정보 : 
 *    jumin  - 주민번호
 *    biz    - 사업자번호
 *    corp   - 법인번호
 *    mer    - 가맹점
 *    acct   - 계좌번호
 *    zip    - 우편번호
 *   
 * Sample:
 *   
 *   &lt;c:set var=&quot;data&quot; value=&quot;0000000000000&quot;%&gt;
 *   1. type 값에 따른 default format으로 포맷 처리 : &lt;b:format value=&quot;${data}&quot; type=&quot;jumin&quot;/&gt;&lt;br&gt;
 *   2. type 값에 따른 default format으로 암호화 처리 : &lt;b:format value=&quot;${data}&quot; type=&quot;jumin&quot; crypt=&quot;true&quot;/&gt;&lt;br&gt;
 *   3. value 값을 var 값에 담음 : &lt;b:format value=&quot;${data}&quot; type=&quot;jumin&quot; var=&quot;format&quot;/&gt; &lt;c:out value=&quot;${format}&quot;/&gt;&lt;br&gt; 
 * </pre>
 *
 */
public class BizFormatTag extends TagSupport {

    private static final long serialVersionUID = 5855211201390762393L;

    /**
     * 포맷 주민번호
     */
    public static final String TYPE_JUMIN = "jumin";

    /**
     * 포맷 사업자번호
     */
    public static final String TYPE_BIZ = "biz";

    /**
     * 포맷 법인번호
     */
    public static final String TYPE_CORP = "corp";

    /**
     * 포맷 가맹점
     */
    public static final String TYPE_MER = "mer";

    /**
     * 포맷 계좌번호
     */
    public static final String TYPE_ACCT = "acct";

    /**
     * 포맷 우편번호
     */
    public static final String TYPE_ZIP = "zip";

    /**
     * 포맷할 값 설정 (필수)
     */
    private String value;

    /**
     * 포맷 타입 (필수)  
     */
    private String type;

    /**
     * var로 설정된 값이 없을 경우 기본값으로 (선택)
     */
    private String var;

    /**
     * 암호화여부
     */
    private boolean crypt;

    /**
     * 혼용여부
     */
    private boolean dash;

    /**
     * var 값에 대한 scope 설정 (선택) 
     */
    private int scope;

    /**
     * Constructor (BizFormatTag) 
     */
    public BizFormatTag() {
        super();
        init();
    }

    /**
     * Resets every attribute to its default: no value, type or var, crypt false, dash true and
     * page scope. It is called from both the constructor and release so each use of the instance
     * starts from the same state.
     */
    private void init() {
        value = null;
        type = null;
        var = null;
        crypt = false;
        dash = true;
        scope = PageContext.PAGE_SCOPE;
    }

    /**
     * Tag release
     * 
     * @see javax.servlet.jsp.tagext.TagSupport#release()
     */
    @Override
    public void release() {
        // A container may reuse a tag instance, so the fields are cleared here to keep attributes
        // from one use out of the next.
        super.release();
        init();
    }

    /**
     * 포맷할 값 설정 (필수) 
     * 
     * @param value 포맷 값
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * 포맷 타입 (필수)   
     * 
     * @param type 포맷 타입
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * 암호화 여부
     * 
     * @param crypt 암호화 여부
     */
    public void setCrypt(boolean crypt) {
        this.crypt = crypt;
    }

    /**
     * 혼용여부
     * 
     * @param dash 혼용여부
     */
    public void setDash(boolean dash) {
        this.dash = dash;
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
        // Util.getScope turns a scope name such as "request" or "session" into the PageContext
        // scope constant that setAttribute and removeAttribute use.
        this.scope = Util.getScope(scope);
    }

    /**
     * JUMI format
     * 
     * @param value jumin value
     * @param dash dash approach
     * @return JUMIN format
     */
    protected String getCryptJuminNo(String value, boolean dash) {
        // Each protected helper only hands the call to BizUtil, so a subclass can override the
        // formatting of one type without touching doEndTag.
        return BizUtil.getCryptJuminNo(value, dash);
    }

    /**
     * JUMI format
     * 
     * @param value jumin value
     * @return JUMIN format
     */
    protected String getFmtJuminNo(String value) {
        return BizUtil.getFmtJuminNo(value);
    }

    /**
     * 사업자 format
     * 
     * @param value 사업자 값
     * @param dash 혼용여부
     * @return 사업자 format
     */
    protected String getCryptBizNo(String value, boolean dash) {
        return BizUtil.getCryptBizNo(value, dash);
    }

    /**
     * 사업자 format
     * 
     * @param value
     * @return 사업자 format
     */
    protected String getFmtBizNo(String value) {
        return BizUtil.getFmtBizNo(value);
    }

    /**
     * 법인번호 format
     * 
     * @param value
     * @param dash
     * @return 법인번호 format
     */
    protected String getCryptCorpNo(String value, boolean dash) {
        return BizUtil.getCryptCorpNo(value, dash);
    }

    /**
     * 법인번호 format
     * 
     * @param value
     * @return 법인번호 format
     */
    protected String getFmtCorpNo(String value) {
        return BizUtil.getFmtCorpNo(value);
    }

    /**
     * 가맹점번호
     * 
     * @param value
     * @param dash
     * @return 가맹점번호
     */
    protected String getCryptMerNo(String value, boolean dash) {
        return BizUtil.getCryptMerNo(value, dash);
    }

    /**
     * 가맹점번호
     * 
     * @param value
     * @return 가맹점번호
     */
    protected String getFmtMerNo(String value) {
        return BizUtil.getFmtMerNo(value);
    }

    /**
     * 계좌번호
     * 
     * @param value
     * @return 계좌번호
     */
    protected String getCryptAcctNo(String value) {
        return BizUtil.getCryptAcctNo(value);
    }

    /**
     * 우편번호
     * 
     * @param value
     * @return 우편번호
     */
    protected String getFmtZipCd(String value) {
        return BizUtil.getFmtZipCd(value);
    }

    /**
     * doEndTag
     * 
     * @throws JspException
     * @return int
     */
    public int doEndTag() throws JspException {

        // A null value prints nothing. When var is set, the attribute is removed from the chosen
        // scope so an earlier value does not stay visible.
        if (value == null) {
            if (var != null) {
                pageContext.removeAttribute(var, scope);
            }
            return EVAL_PAGE;
        }

        String retValue;

        // Type is matched case-sensitively against the constants. For jumin, biz, corp and mer,
        // crypt picks the crypt variant, and dash is passed on only to that variant.
        if (TYPE_JUMIN.equals(type)) {

            if (crypt) {
                retValue = getCryptJuminNo(value, dash);
            } else {
                retValue = getFmtJuminNo(value);
            }
        } else if (TYPE_BIZ.equals(type)) {

            if (crypt) {
                retValue = getCryptBizNo(value, dash);
            } else {
                retValue = getFmtBizNo(value);
            }
        } else if (TYPE_CORP.equals(type)) {

            if (crypt) {
                retValue = getCryptCorpNo(value, dash);
            } else {
                retValue = getFmtCorpNo(value);
            }
        } else if (TYPE_MER.equals(type)) {

            if (crypt) {
                retValue = getCryptMerNo(value, dash);
            } else {
                retValue = getFmtMerNo(value);
            }
        } else if (TYPE_ACCT.equals(type)) {

            // acct and zip ignore crypt and dash. acct always goes through the crypt helper and
            // zip always through the plain format.
            retValue = getCryptAcctNo(value);

        } else if (TYPE_ZIP.equals(type)) {

            retValue = getFmtZipCd(value);

        } else {
            // Any other type, null included, fails the tag instead of printing the raw value.
            throw new JspTagException("NotFoundType: [" + type + "]");
        }

        // With var set, the result is stored in the scope and nothing is printed. Without var, the
        // result is written to the page.
        if (var != null) {
            pageContext.setAttribute(var, retValue, scope);
        } else {
            try {
                pageContext.getOut().print(retValue);
            } catch (Throwable t) {
                // A write failure is wrapped so the container receives a JspTagException that
                // carries the original cause.
                throw new JspTagException(this.getClass() + " failed", t);
            }
        }

        return EVAL_PAGE;
    }
}
