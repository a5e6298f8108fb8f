// Stand-in for AndServer's read-only Mime wrapper (com.yanzhenjie.andserver.mapping), which the
// served AndServer 2.0.5 lacks: reads go to the wrapped Mime, and changes are refused.
package com.yanzhenjie.andserver.mapping;

import java.util.Collections;
import java.util.List;

/**
 * 只读的媒体类型规则
 */
public class UnmodifiableMime extends Mime {

    private final Mime mMime;

    public UnmodifiableMime(Mime mime) {
        mMime = mime;
    }

    @Override
    public List<Rule> getRuleList() {
        return Collections.unmodifiableList(mMime.getRuleList());
    }

    @Override
    public void addRule(String ruleText) {
        throw new UnsupportedOperationException("The mime rules cannot be modified.");
    }
}
