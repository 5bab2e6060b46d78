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
 *    null        - 카드번호 (format)
 *    basic       - 카드번호 (format)
 *    brand       - 카드사 (brand)    
 *    brand-alias - 카드사 (alias)
 *    reduction   - 카드사 (brand masking)
 *   
 * Sample:
 *   
 *   &lt;c:set var=&quot;data&quot; value=&quot;1234567812345678&quot;%&gt;
 *   1. type 값에 따른 default format으로 포맷 처리 : &lt;b:format value=&quot;${data}&quot; type=&quot;&quot;/&gt;&lt;br&gt;
 *   2. type 값에 따른 default format으로 암호화 처리 : &lt;b:format value=&quot;${data}&quot; type=&quot;&quot; crypt=&quot;true&quot;/&gt;&lt;br&gt;
 *   3. value 값을 var 값에 담음 : &lt;b:format value=&quot;${data}&quot; type=&quot;&quot; var=&quot;format&quot;/&gt; &lt;c:out value=&quot;${format}&quot;/&gt;&lt;br&gt; 
 * </pre>
 *
 */
public class CardFormatTag extends TagSupport {

    private static final long serialVersionUID = 5855211201390762393L;

    /**
     * 포맷 카드번호
     */
    public static final String CARD_TYPE_BASIC = "basic";

    /**
     * 포맷 카드사
     */
    public static final String CARD_TYPE_BRAND = "brand";

    /**
     * 포맷 카드사 (약칭)
     */
    public static final String CARD_TYPE_BRAND_ALIAS = "brand-alias";

    /**
     * 포맷 카드사 마스킹
     */
    public static final String CARD_TYPE_REDUCTION = "reduction";

    /**
     * 포맷할 값 설정 (필수)
     */
    private String value;

    /**
     * 포맷 타입 (필수, null일 경우 카드번호)
     */
    private String type;

    /**
     * var로 설정된 값이 없을 경우 기본값으로 (선택)
     */
    private String var;

    /**
     * 암호화 여부
     */
    private boolean crypt;

    /**
     * doEndTag에서 처리되는 flag 설정
     */
    private boolean dash;

    /**
     * var 값에 대한 scope 설정 (선택)
     */
    private int scope;

    /**
     * Constructor (CardFormatTag)
     */
    public CardFormatTag() {
        super();
        init();
    }

    /**
     * Resets all attributes to their defaults: no type, crypt false, dash true and page scope. It
     * runs from both the constructor and release, so a reused instance does not keep the previous
     * attributes.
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
     * 포맷 타입 (필수, null일 경우 카드번호)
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
     * doEndTag에서 처리되는 flag 설정
     * 
     * @param dash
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
        // The scope name is turned into a PageContext scope constant and used for both storing and
        // removing var.
        this.scope = Util.getScope(scope);
    }

    /**
     * 카드 포맷 및 암호화
     * 
     * @param value
     * @param dash
     * @return 카드 포맷
     */
    protected String getCryptFmtCardNo(String value, boolean dash) {
        // These helpers only hand the call to BizUtil, so a subclass can change one format without
        // changing doEndTag.
        return BizUtil.getCryptFmtCardNo(value, dash);
    }

    /**
     * 카드 포맷
     * 
     * @param value
     * @return 카드 포맷
     */
    protected String getFmtCardNo(String value) {
        return BizUtil.getFmtCardNo(value);
    }

    /**
     * 카드사 포맷
     * 
     * @param value
     * @param isShortcut
     * @return 카드사 포맷
     */
    protected String getCardBrand(String value, boolean isShortcut) {
        return BizUtil.getCardBrand(value, isShortcut);
    }

    /**
     * brandcode masking
     * 
     * @param value
     * @return brandcode masking
     */
    protected String getCryptBrandCardNo(String value) {
        return BizUtil.getCryptBrandCardNo(value);
    }

    /**
     * doEndTag
     * 
     * @see javax.servlet.jsp.tagext.Tag#doEndTag()
     */
    public int doEndTag() throws JspException {

        // A null value prints nothing and removes var from its scope, so a stale result is not
        // read later.
        if (value == null) {
            if (var != null) {
                pageContext.removeAttribute(var, scope);
            }
            return EVAL_PAGE;
        }

        String retValue;

        // A missing type attribute means the card number format, the same as basic. This is the
        // only branch that reads crypt and dash.
        if (type == null || CARD_TYPE_BASIC.equals(type)) {

            if (crypt) {
                retValue = getCryptFmtCardNo(value, dash);
            } else {
                retValue = getFmtCardNo(value);
            }
        } else if (CARD_TYPE_BRAND.equals(type)) {
            // brand and brand-alias differ only in the isShortcut flag: false for brand, true for
            // brand-alias.
            retValue = getCardBrand(value, false);
        } else if (CARD_TYPE_BRAND_ALIAS.equals(type)) {
            retValue = getCardBrand(value, true);
        } else if (CARD_TYPE_REDUCTION.equals(type)) {
            // reduction ignores crypt and dash.
            retValue = getCryptBrandCardNo(value);
        } else {
            // Only null is treated as basic. An empty type string is not null, so it ends here
            // along with any other unknown type.
            throw new JspTagException("NotFoundCardType: [" + type + "]");
        }

        // With var set, the result goes into the scope and nothing is printed. Otherwise it is
        // written to the page.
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
