/*
 * Answers the root page by forwarding it to /index.html.
 */
package com.android.spiderscan.andserver.controller;

public class PageController {

    public String index() {
        // 请求会被转发到/index.html
        return "forward:/index.html";
    }
}
