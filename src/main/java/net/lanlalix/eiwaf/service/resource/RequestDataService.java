/*
 * Resource that looks up RequestData by path, optionally with a handler object.
 */
package net.lanlalix.eiwaf.service.resource;

public interface RequestDataService extends Resource {
	public RequestData getRequestData(String path);
	public RequestData getRequestData(String path, Object handler);
}
