/*
 * Builds the routing table that links HTTP requests to TestController. The constructor creates one
 * TestController. For each endpoint it fills a Mapping with path, method, param, consume or
 * produce rules, freezes it in unmodifiable wrappers, and stores it in an insertion-ordered map
 * next to a handler that calls the controller. The MappingAdapter base class reads the map and the
 * shared controller through getMappingMap and getHost. Every handler gets the same host instance
 * and the same frozen Mapping that serves as its map key, so a new endpoint needs its own handler
 * class and its own put into mMappingMap.
 */
package com.android.spiderscan.andserver.controller;

import com.yanzhenjie.andserver.framework.handler.MappingAdapter;
import com.yanzhenjie.andserver.framework.handler.RequestHandler;
import com.yanzhenjie.andserver.mapping.Addition;
import com.yanzhenjie.andserver.mapping.Mapping;
import com.yanzhenjie.andserver.mapping.Method;
import com.yanzhenjie.andserver.mapping.Mime;
import com.yanzhenjie.andserver.mapping.Pair;
import com.yanzhenjie.andserver.mapping.Path;
import com.yanzhenjie.andserver.mapping.UnmodifiableMapping;
import com.yanzhenjie.andserver.mapping.UnmodifiableMethod;
import com.yanzhenjie.andserver.mapping.UnmodifiableMime;
import com.yanzhenjie.andserver.mapping.UnmodifiablePair;
import com.yanzhenjie.andserver.mapping.UnmodifiablePath;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Generate the mapping adapter, which is used to connect the controller and the router.
 *
 */
public final class TestControllerAdapter extends MappingAdapter {

    /**
     * One controller instance is created in the constructor and handed to every handler, so all
     * endpoints share its state.
     */
    private TestController mHost;

    /**
     * LinkedHashMap keeps the order of the puts in the constructor, so the map yields the
     * endpoints in registration order. Its keys are the UnmodifiableMapping wrappers, not the
     * editable Mapping objects.
     */
    private Map<Mapping, RequestHandler> mMappingMap ;

    /**
     * Each endpoint is built in the same order. First a mutable Path, Method and optional Mime or
     * Pair are filled, and each is wrapped before it is set. Then the Mapping itself is replaced
     * by an UnmodifiableMapping before it becomes a key, so the key and the handler's mapping are
     * one object.
     */
    public TestControllerAdapter() {
        mHost = new TestController();
        mMappingMap = new LinkedHashMap<Mapping, RequestHandler>();

        Mapping info = new Mapping();

        Path infoPath = new Path();
        // {userId} is a path variable that TestControllerInfoHandler looks up by that exact name,
        // so a rename here needs the same change in that handler.
        infoPath.addRule("/user/get/{userId}");
        info.setPath(new UnmodifiablePath(infoPath));

        Method infoMethod = new Method();
        infoMethod.addRule("GET");
        info.setMethod(new UnmodifiableMethod(infoMethod));

        Mime infoProduce = new Mime();
        infoProduce.addRule("application/json;charset=UTF-8");
        info.setProduce(new UnmodifiableMime(infoProduce));

        // The variable is reassigned so the frozen wrapper, not the editable Mapping, is used both
        // as the map key and as the handler argument.
        info = new UnmodifiableMapping(info);
        Addition infoAddition = new Addition();
        mMappingMap.put(info, new TestControllerInfoHandler(mHost, info, infoAddition, true));

        Mapping userInfo = new Mapping();

        Path userInfoPath = new Path();
        userInfoPath.addRule("/user/userInfo");
        userInfo.setPath(new UnmodifiablePath(userInfoPath));

        Method userInfoMethod = new Method();
        userInfoMethod.addRule("GET");
        userInfo.setMethod(new UnmodifiableMethod(userInfoMethod));

        Mime userInfoProduce = new Mime();
        userInfoProduce.addRule("application/json;charset=UTF-8");
        userInfo.setProduce(new UnmodifiableMime(userInfoProduce));

        userInfo = new UnmodifiableMapping(userInfo);
        Addition userInfoAddition = new Addition();
        // Only this endpoint gets Addition values: a one-element string array holding login and a
        // one-element boolean array holding true, set together.
        userInfoAddition.setStringType(new String[]{"login"});
        userInfoAddition.setBooleanType(new boolean[]{true});
        mMappingMap.put(userInfo, new TestControllerUserInfoHandler(mHost, userInfo, userInfoAddition, true));

        Mapping consume = new Mapping();

        Path consumePath = new Path();
        consumePath.addRule("/user/consume");
        consume.setPath(new UnmodifiablePath(consumePath));

        Method consumeMethod = new Method();
        consumeMethod.addRule("GET");
        consume.setMethod(new UnmodifiableMethod(consumeMethod));

        Mime consumeConsume = new Mime();
        // This endpoint has two consume rules, a negated one for application/xml and a plain one
        // for application/json. Its handler does not check the content type itself.
        consumeConsume.addRule("!application/xml");
        consumeConsume.addRule("application/json");
        consume.setConsume(new UnmodifiableMime(consumeConsume));

        consume = new UnmodifiableMapping(consume);
        Addition consumeAddition = new Addition();
        mMappingMap.put(consume, new TestControllerConsumeHandler(mHost, consume, consumeAddition, true));

        Mapping produce = new Mapping();

        Path producePath = new Path();
        producePath.addRule("/user/produce");
        produce.setPath(new UnmodifiablePath(producePath));

        Method produceMethod = new Method();
        produceMethod.addRule("GET");
        produce.setMethod(new UnmodifiableMethod(produceMethod));

        Mime produceProduce = new Mime();
        // This produce rule has a space before charset and lowercase utf-8, unlike the
        // application/json;charset=UTF-8 written for the other endpoints.
        produceProduce.addRule("application/json; charset=utf-8");
        produce.setProduce(new UnmodifiableMime(produceProduce));

        produce = new UnmodifiableMapping(produce);
        Addition produceAddition = new Addition();
        mMappingMap.put(produce, new TestControllerProduceHandler(mHost, produce, produceAddition, true));

        Mapping include = new Mapping();

        Path includePath = new Path();
        includePath.addRule("/user/include");
        include.setPath(new UnmodifiablePath(includePath));

        Method includeMethod = new Method();
        includeMethod.addRule("GET");
        include.setMethod(new UnmodifiableMethod(includeMethod));

        Pair includeParam = new Pair();
        // This value rule matches only when name equals 123. /user/exclude below uses name!=123
        // instead, so the two endpoints split requests on the same parameter.
        includeParam.addRule("name=123");
        include.setParam(new UnmodifiablePair(includeParam));

        include = new UnmodifiableMapping(include);
        Addition includeAddition = new Addition();
        mMappingMap.put(include, new TestControllerIncludeHandler(mHost, include, includeAddition, true));

        Mapping exclude = new Mapping();

        Path excludePath = new Path();
        excludePath.addRule("/user/exclude");
        exclude.setPath(new UnmodifiablePath(excludePath));

        Method excludeMethod = new Method();
        excludeMethod.addRule("GET");
        exclude.setMethod(new UnmodifiableMethod(excludeMethod));

        Pair excludeParam = new Pair();
        excludeParam.addRule("name!=123");
        exclude.setParam(new UnmodifiablePair(excludeParam));

        exclude = new UnmodifiableMapping(exclude);
        Addition excludeAddition = new Addition();
        mMappingMap.put(exclude, new TestControllerExcludeHandler(mHost, exclude, excludeAddition, true));

        Mapping getMustKey = new Mapping();

        Path getMustKeyPath = new Path();
        getMustKeyPath.addRule("/user/getName");
        // Two paths share one mapping and one handler. /user/mustKey is also registered for POST
        // further down, so only the method rule decides which of the two handlers serves it.
        getMustKeyPath.addRule("/user/mustKey");
        getMustKey.setPath(new UnmodifiablePath(getMustKeyPath));

        Method getMustKeyMethod = new Method();
        getMustKeyMethod.addRule("GET");
        getMustKey.setMethod(new UnmodifiableMethod(getMustKeyMethod));

        Pair getMustKeyParam = new Pair();
        // A bare key rule: name must be present. Compare !name on /user/noName below, which
        // requires the parameter to be absent.
        getMustKeyParam.addRule("name");
        getMustKey.setParam(new UnmodifiablePair(getMustKeyParam));

        getMustKey = new UnmodifiableMapping(getMustKey);
        Addition getMustKeyAddition = new Addition();
        mMappingMap.put(getMustKey, new TestControllerGetMustKeyHandler(mHost, getMustKey, getMustKeyAddition, true));

        Mapping noName = new Mapping();

        Path noNamePath = new Path();
        noNamePath.addRule("/user/noName");
        noName.setPath(new UnmodifiablePath(noNamePath));

        Method noNameMethod = new Method();
        noNameMethod.addRule("GET");
        noName.setMethod(new UnmodifiableMethod(noNameMethod));

        Pair noNameParam = new Pair();
        noNameParam.addRule("!name");
        noName.setParam(new UnmodifiablePair(noNameParam));

        noName = new UnmodifiableMapping(noName);
        Addition noNameAddition = new Addition();
        mMappingMap.put(noName, new TestControllerNoNameHandler(mHost, noName, noNameAddition, true));

        Mapping login = new Mapping();

        Path loginPath = new Path();
        loginPath.addRule("/user/login");
        login.setPath(new UnmodifiablePath(loginPath));

        Method loginMethod = new Method();
        // Only POST matches here; this adapter registers no GET mapping for /user/login.
        loginMethod.addRule("POST");
        login.setMethod(new UnmodifiableMethod(loginMethod));

        Mime loginProduce = new Mime();
        loginProduce.addRule("application/json;charset=UTF-8");
        login.setProduce(new UnmodifiableMime(loginProduce));

        login = new UnmodifiableMapping(login);
        Addition loginAddition = new Addition();
        mMappingMap.put(login, new TestControllerLoginHandler(mHost, login, loginAddition, true));

        Mapping upload = new Mapping();

        Path uploadPath = new Path();
        uploadPath.addRule("/user/upload");
        upload.setPath(new UnmodifiablePath(uploadPath));

        Method uploadMethod = new Method();
        uploadMethod.addRule("POST");
        upload.setMethod(new UnmodifiableMethod(uploadMethod));

        Mime uploadProduce = new Mime();
        uploadProduce.addRule("application/json;charset=UTF-8");
        upload.setProduce(new UnmodifiableMime(uploadProduce));

        upload = new UnmodifiableMapping(upload);
        Addition uploadAddition = new Addition();
        mMappingMap.put(upload, new TestControllerUploadHandler(mHost, upload, uploadAddition, true));

        Mapping postMustKey = new Mapping();

        Path postMustKeyPath = new Path();
        postMustKeyPath.addRule("/user/postName");
        // This is the same /user/mustKey path as the GET mapping above. A request to
        // /user/postName or /user/mustKey reaches this handler only as a POST that carries name.
        postMustKeyPath.addRule("/user/mustKey");
        postMustKey.setPath(new UnmodifiablePath(postMustKeyPath));

        Method postMustKeyMethod = new Method();
        postMustKeyMethod.addRule("POST");
        postMustKey.setMethod(new UnmodifiableMethod(postMustKeyMethod));

        Pair postMustKeyParam = new Pair();
        postMustKeyParam.addRule("name");
        postMustKey.setParam(new UnmodifiablePair(postMustKeyParam));

        postMustKey = new UnmodifiableMapping(postMustKey);
        Addition postMustKeyAddition = new Addition();
        mMappingMap.put(postMustKey, new TestControllerPostMustKeyHandler(mHost, postMustKey, postMustKeyAddition, true));

        Mapping formPart = new Mapping();

        Path formPartPath = new Path();
        formPartPath.addRule("/user/formPart");
        formPart.setPath(new UnmodifiablePath(formPartPath));

        Method formPartMethod = new Method();
        formPartMethod.addRule("POST");
        formPart.setMethod(new UnmodifiableMethod(formPartMethod));

        // formPart, jsonBody and listBody set only path and method rules, with no produce, consume
        // or param rule.
        formPart = new UnmodifiableMapping(formPart);
        Addition formPartAddition = new Addition();
        mMappingMap.put(formPart, new TestControllerForPartHandler(mHost, formPart, formPartAddition, true));

        Mapping jsonBody = new Mapping();

        Path jsonBodyPath = new Path();
        jsonBodyPath.addRule("/user/jsonBody");
        jsonBody.setPath(new UnmodifiablePath(jsonBodyPath));

        Method jsonBodyMethod = new Method();
        jsonBodyMethod.addRule("POST");
        jsonBody.setMethod(new UnmodifiableMethod(jsonBodyMethod));

        jsonBody = new UnmodifiableMapping(jsonBody);
        Addition jsonBodyAddition = new Addition();
        mMappingMap.put(jsonBody, new TestControllerJsonBodyHandler(mHost, jsonBody, jsonBodyAddition, true));

        Mapping listBody = new Mapping();

        Path listBodyPath = new Path();
        listBodyPath.addRule("/user/listBody");
        listBody.setPath(new UnmodifiablePath(listBodyPath));

        Method listBodyMethod = new Method();
        listBodyMethod.addRule("POST");
        listBody.setMethod(new UnmodifiableMethod(listBodyMethod));

        listBody = new UnmodifiableMapping(listBody);
        Addition listBodyAddition = new Addition();
        // listBody is served by TestControllerJsonBodyHandler1, a different class from the
        // jsonBody handler.
        mMappingMap.put(listBody, new TestControllerJsonBodyHandler1(mHost, listBody, listBodyAddition, true));

    }

    @Override
    protected Map<Mapping, RequestHandler> getMappingMap() {
        // Returns the map built in the constructor itself, not a copy.
        return mMappingMap;
    }

    @Override
    protected TestController getHost() {
        // The return type is narrowed to TestController; this is the same instance every handler
        // holds.
        return mHost;
    }
}
