// Stand-in for AndServer's read-only Mapping wrapper (com.yanzhenjie.andserver.mapping), which the
// served AndServer 2.0.5 lacks: reads go to the wrapped Mapping, and changes are refused.
package com.yanzhenjie.andserver.mapping;

/**
 * 只读的映射
 */
public class UnmodifiableMapping extends Mapping {

    private final Mapping mMapping;

    public UnmodifiableMapping(Mapping mapping) {
        mMapping = mapping;
    }

    @Override
    public Path getPath() {
        // This getter, like the Method, Param, Header, Consume and Produce getters below, returns
        // the wrapped Mapping's own object, so rules can still be added through it; AndServer's
        // UnmodifiableMapping instead wraps each non-null result in its UnmodifiablePath,
        // UnmodifiableMethod, UnmodifiablePair or UnmodifiableMime.
        return mMapping.getPath();
    }

    @Override
    public void setPath(Path path) {
        throw new UnsupportedOperationException("The mapping cannot be modified.");
    }

    @Override
    public Method getMethod() {
        return mMapping.getMethod();
    }

    @Override
    public void setMethod(Method method) {
        throw new UnsupportedOperationException("The mapping cannot be modified.");
    }

    @Override
    public Pair getParam() {
        return mMapping.getParam();
    }

    @Override
    public void setParam(Pair param) {
        throw new UnsupportedOperationException("The mapping cannot be modified.");
    }

    @Override
    public Pair getHeader() {
        return mMapping.getHeader();
    }

    @Override
    public void setHeader(Pair header) {
        throw new UnsupportedOperationException("The mapping cannot be modified.");
    }

    @Override
    public Mime getConsume() {
        return mMapping.getConsume();
    }

    @Override
    public void setConsume(Mime consume) {
        throw new UnsupportedOperationException("The mapping cannot be modified.");
    }

    @Override
    public Mime getProduce() {
        return mMapping.getProduce();
    }

    @Override
    public void setProduce(Mime produce) {
        throw new UnsupportedOperationException("The mapping cannot be modified.");
    }
}
