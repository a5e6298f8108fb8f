// Stand-in for AndServer's read-only Pair wrapper (com.yanzhenjie.andserver.mapping), which the
// served AndServer 2.0.5 lacks: reads go to the wrapped Pair, and changes are refused.
package com.yanzhenjie.andserver.mapping;

import java.util.Collections;
import java.util.List;

/**
 * 只读的参数/头规则
 */
public class UnmodifiablePair extends Pair {

    private final Pair mPair;

    public UnmodifiablePair(Pair pair) {
        mPair = pair;
    }

    @Override
    public List<Rule> getRuleList() {
        return Collections.unmodifiableList(mPair.getRuleList());
    }

    @Override
    public void addRule(String ruleText) {
        throw new UnsupportedOperationException("The pair rules cannot be modified.");
    }
}
