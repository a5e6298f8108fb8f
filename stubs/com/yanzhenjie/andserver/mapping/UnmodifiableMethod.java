// Stand-in for AndServer's read-only Method wrapper (com.yanzhenjie.andserver.mapping), which the
// served AndServer 2.0.5 lacks: reads go to the wrapped Method, and changes are refused.
package com.yanzhenjie.andserver.mapping;

import com.yanzhenjie.andserver.http.HttpMethod;

import java.util.Collections;
import java.util.List;

/**
 * 只读的请求方法规则
 */
public class UnmodifiableMethod extends Method {

    private final Method mMethod;

    public UnmodifiableMethod(Method method) {
        mMethod = method;
    }

    @Override
    public List<HttpMethod> getRuleList() {
        return Collections.unmodifiableList(mMethod.getRuleList());
    }

    @Override
    public void addRule(String ruleText) {
        throw new UnsupportedOperationException("The method rules cannot be modified.");
    }
}
