/*
 * Splits a request path into a lookup key and a suffix once, at construction, and afterwards holds
 * the request properties attached to that path.
 */
package net.lanlalix.eiwaf.service.resource.impl;

import net.lanlalix.eiwaf.service.resource.RequestData;
import net.lanlalix.eiwaf.service.resource.RequestDataProperty;

class RequestDataEntity implements RequestData {

    private static final long serialVersionUID = 7014766549652868003L;

	private String requestPath;
    private String requestKey;
    private String requestPattern;
    /**
     * Null until the owning service sets it through the package-private setter.
     */
    private RequestDataProperty requestProperty;
    
    RequestDataEntity(String requestPath) {
        super();
        this.requestPath = requestPath;
        // The last dot separates the key from the suffix, and one leading slash is dropped. For
        // example, "/board/list.do" gives key "board/list" and pattern "do", while "/list" gives
        // key "list" and an empty pattern. A dot at index 0 counts as no suffix, so ".do" stays
        // the whole key.
        int lastDotIndex = this.requestPath.lastIndexOf('.');
        int slashIndex = this.requestPath.indexOf('/');
        if(lastDotIndex > 0) {
            if(slashIndex == 0) this.requestKey = this.requestPath.substring(1, lastDotIndex);
            else this.requestKey = this.requestPath.substring(0, lastDotIndex);
            this.requestPattern = this.requestPath.substring(lastDotIndex+1);
        } else {
            if(slashIndex == 0) this.requestKey = this.requestPath.substring(1);
            else this.requestKey = this.requestPath;
            this.requestPattern = "";
        }
    }

    @Override
    public String getRequestPath() {
        return requestPath;
    }

    @Override
    public String getRequestKey() {
        return requestKey;
    }

    @Override
    public String getRequestPattern() {
        return requestPattern;
    }

    @Override
    public RequestDataProperty getRequestProperty() {
        return requestProperty;
    }
    
    void setRequestProperty(RequestDataProperty prop) {
        this.requestProperty = prop;
    }

    
}
