/*
 * Answers request-path lookups with RequestData entries kept in a concurrent map keyed by path.
 * Entries come either from the database at startup, one per row, or on demand from annotations on
 * the controller that handles a path not yet cached. getRequestData with a controller tries the
 * cache first and scans the controller only on a miss. The scan result is cached even when no
 * method matches, so later lookups of that path hit the cache until destroy clears the map. An
 * entry being built is put into the map before it is filled, and the per-entry lock makes readers
 * wait for it.
 */
package net.lanlalix.eiwaf.service.resource.impl;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.lanlalix.eiwaf.common.WafException;
import net.lanlalix.eiwaf.service.resource.RequestData;
import net.lanlalix.eiwaf.service.resource.RequestDataProperty;
import net.lanlalix.eiwaf.service.resource.RequestDataService;
import net.lanlalix.eiwaf.service.resource.RequestProperty;
import net.lanlalix.eiwaf.service.resource.ResourceType;
import net.lanlalix.eiwaf.service.resource.mapper.RequestDataMapper;
import net.lanlalix.eiwaf.service.resource.vo.RequestDataVO;

import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.log4j.Logger;
import org.springframework.util.Assert;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * Request data service that caches request data loaded from the database or
 * built from {@link RequestProperty} annotations on controllers.
 */
public class RequestDataServiceImpl implements RequestDataService  {

    /**
     * When true, the whole table is loaded at startup. When false, nothing is read from the
     * database and entries come only from controller annotations.
     */
    private boolean loadAllDatabaseMessage = true;
    private final Logger logger = Logger.getLogger(this.getClass());

    /**
     * Keyed by the raw request path, including any leading slash and suffix, not by the derived
     * request key.
     */
    private final Map<String, RequestDataEntity> cachedRequestData = new ConcurrentHashMap<String, RequestDataEntity>();
    
    private SqlSessionFactory sqlSessionFactory;
    
    @Override
    public void setBeanName(String beanName) {
        // The bean id must equal the name of the REQUESTDATA resource type. A null or any other id
        // fails with an exception.
        Assert.notNull(beanName, "Property 'id' must not be null");
        String resourceName = getResourceType().getName();
        if (!beanName.equals(resourceName)) throw new IllegalArgumentException("Property 'id' must be " + resourceName);
    }
    
    public void setLoadAllDatabaseMessage(boolean loadAllDatabaseMessage) {
        this.loadAllDatabaseMessage = loadAllDatabaseMessage;
    }

    public void setSqlSessionFactory(SqlSessionFactory sqlSessionFactory) {
        this.sqlSessionFactory = sqlSessionFactory;
    }

    @Override
    public final ResourceType getResourceType() {
        return ResourceType.REQUESTDATA;
    }

    /**
     * Loads all request data from the database when a session factory is set and preloading is enabled.
     * Failures are logged, not thrown.
     */
    @Override
    public void afterPropertiesSet() throws WafException {
        synchronized (cachedRequestData) {
            String className = this.getClass().getName();
            if(logger.isInfoEnabled()) logger.info(className + " start");
            try {
                // Failures are caught below, so entries put before a failing row stay cached.
                if(sqlSessionFactory != null && loadAllDatabaseMessage) loadDbRequestData();
                if(logger.isInfoEnabled()) logger.info(className + " finish");
            } catch (Throwable t) {
                logger.error(className + " fail", t);
            }
        }
    }
    
    @Override
    public void destroy() throws WafException {
        synchronized (cachedRequestData) {
            cachedRequestData.clear();
            if(logger.isInfoEnabled()) logger.info(this.getClass().getName() + " destroy");
        }
    }

    private void loadDbRequestData() throws Exception {
        
        SqlSession session = null;

        try {
            // Opened with auto-commit and closed in the finally block. An exception from close is
            // swallowed, so a query failure is the one that propagates.
            session = this.sqlSessionFactory.openSession(true);
            final RequestDataMapper mapper = session.getMapper(RequestDataMapper.class);
            List<RequestDataVO> reqDataList = mapper.selectAllRequestData();
            if(reqDataList != null) {
                for(RequestDataVO reqDataVO : reqDataList) setRequestData(reqDataVO);
            }
        } finally {
            if (session != null) {
                try {
                    session.close();
                } catch (Exception e) {
                }
            }
        }
        
    }
    
    private void setRequestData(RequestDataVO reqDataVO) {
        // The row's key field is both the entity's path and the map key, so a later row with the
        // same key replaces the earlier entry.
        RequestDataEntity reqDataEtt = new RequestDataEntity(reqDataVO.getKey_field());
        // Layout, title and type are taken from the row exactly as they are, null values included.
        RequestDataProperty property = new RequestDataProperty();
        property.setProperty(RequestDataProperty.LAYOUT, reqDataVO.getLayout_field());
        property.setProperty(RequestDataProperty.TITLE, reqDataVO.getTitle_field());
        property.setProperty(RequestDataProperty.TYPE, reqDataVO.getType_field());
        reqDataEtt.setRequestProperty(property);
        this.cachedRequestData.put(reqDataVO.getKey_field(), reqDataEtt);
    }
    
    @Override
    public RequestData getRequestData(String requestPath) {
        RequestDataEntity requestData = cachedRequestData.get(requestPath);
        if(requestData == null) return null;
        // The entity lock waits for a scan of the same entry that is still running.
        synchronized (requestData) {
            return requestData;
        }
    }

    @Override
    public RequestData getRequestData(String requestPath, Object controller) {
        // A cached entry, whether from the database or from an earlier scan, is returned without
        // looking at the controller. The controller is only used, and must only be non-null, on a
        // miss.
        RequestData requestData = getRequestData(requestPath);
        if(requestData != null) return requestData;
        return addAnnotationRequestData(requestPath, controller);
    }
    
    /**
     * Synchronized on the service, so one scan runs at a time. The entity's own lock is taken
     * before the entity goes into the map, so getRequestData callers who find it there block until
     * its properties are set.
     */
    private synchronized RequestDataEntity addAnnotationRequestData(String requestPath, Object controller) {
        RequestDataEntity requestDataEntity = new RequestDataEntity(requestPath);
        synchronized (requestDataEntity) {
            this.cachedRequestData.put(requestPath, requestDataEntity);
            Class<? extends Object> clazz = controller.getClass();
            // Class-level RequestProperty values form the base. Without that annotation, the base
            // is a property built with the no-argument constructor.
            RequestProperty classProp = clazz.getAnnotation(RequestProperty.class);
            RequestDataProperty property = null;
            if(classProp != null) property = new RequestDataProperty(classProp);
            else property = new RequestDataProperty();
            requestDataEntity.setRequestProperty(property);
            // getMethods covers public methods only, inherited ones included, so a mapping on a
            // non-public method is never seen.
            Method[] methods = clazz.getMethods();
            if(methods == null) return requestDataEntity;
            for(Method method : methods) {
                RequestMapping requestMapping = method.getAnnotation(RequestMapping.class);
                if(requestMapping == null) continue;
                // Only exact string equality with a mapped value matches. With a mapping of
                // "/board/list.do", the path must be that same string, leading slash included. The
                // first matching method ends the scan.
                for(String path : requestMapping.value()) {
                    if(requestPath.equals(path)) {
                        RequestProperty methodProp = method.getAnnotation(RequestProperty.class);
                        // A method annotation overrides only the attributes it sets, and a method
                        // without one keeps the class-level values.
                        if(methodProp != null) {
                            // RequestProperty.NULL marks an attribute left unset on the annotation
                            String layout = methodProp.layout();
                            if(!RequestProperty.NULL.equals(layout)) property.setProperty(RequestDataProperty.LAYOUT, layout); 
                            String title = methodProp.title();
                            if(!RequestProperty.NULL.equals(title)) property.setProperty(RequestDataProperty.TITLE, title);
                            String type = methodProp.type();
                            if(!RequestProperty.NULL.equals(type)) property.setProperty(RequestDataProperty.TYPE, type);
                        }
                        return requestDataEntity;
                    }
                }
            }
            // No method matched, so the entry stays cached with the class-level values only.
            return requestDataEntity;
        }
    }

}
