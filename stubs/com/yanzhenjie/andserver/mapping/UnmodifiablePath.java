// Stand-in for AndServer's read-only Path wrapper (com.yanzhenjie.andserver.mapping), which the
// served AndServer 2.0.5 lacks: reads go to the wrapped Path, and changes are refused.
package com.yanzhenjie.andserver.mapping;

import java.util.Collections;
import java.util.List;

/**
 * 只读的路径规则
 */
public class UnmodifiablePath extends Path {

    private final Path mPath;

    public UnmodifiablePath(Path path) {
        mPath = path;
    }

    @Override
    public List<Rule> getRuleList() {
        return Collections.unmodifiableList(mPath.getRuleList());
    }

    @Override
    public void addRule(String ruleText) {
        throw new UnsupportedOperationException("The path rules cannot be modified.");
    }
}
