/*
 * Registers exactly one route, GET on "/", and binds it to a PageControllerIndexHandler that calls
 * index on a single shared PageController. MappingAdapter reads the route table through
 * getMappingMap and the controller through getHost.
 */
package com.android.spiderscan.andserver.controller;

import com.yanzhenjie.andserver.framework.handler.MappingAdapter;
import com.yanzhenjie.andserver.framework.handler.RequestHandler;
import com.yanzhenjie.andserver.mapping.Addition;
import com.yanzhenjie.andserver.mapping.Mapping;
import com.yanzhenjie.andserver.mapping.Method;
import com.yanzhenjie.andserver.mapping.Path;
import com.yanzhenjie.andserver.mapping.UnmodifiableMapping;
import com.yanzhenjie.andserver.mapping.UnmodifiableMethod;
import com.yanzhenjie.andserver.mapping.UnmodifiablePath;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PageControllerAdapter extends MappingAdapter {

    private PageController mHost;
    private Map<Mapping, RequestHandler> mMappingMap;

    public PageControllerAdapter() {
        this.mHost = new PageController();
        // A LinkedHashMap keeps routes in insertion order when they are matched.
        this.mMappingMap = new LinkedHashMap<>();

        Map<Mapping, RequestHandler> mappingMap = mMappingMap;

        Mapping rawMapping = new Mapping();
        Path path = new Path();
        path.addRule("/");
        // The path and method rules are wrapped as unmodifiable, and so is the whole mapping, so
        // the map key cannot change after insertion.
        rawMapping.setPath(new UnmodifiablePath(path));
        Method method = new Method();
        method.addRule("GET");
        rawMapping.setMethod(new UnmodifiableMethod(method));

        Mapping mapping = new UnmodifiableMapping(rawMapping);

        // The same mapping object serves as both the map key and the handler's own mapping; the
        // final false is passed as the handler's single flag.
        mappingMap.put(mapping, new PageControllerIndexHandler(mHost, mapping, new Addition(), false));

    }

    @Override
    protected Map<Mapping, RequestHandler> getMappingMap() {
        return mMappingMap;
    }

    @Override
    protected PageController getHost() {
        return this.mHost;
    }
}
