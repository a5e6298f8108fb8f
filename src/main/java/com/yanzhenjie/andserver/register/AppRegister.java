/*
 * Registers the local HTTP server's handlers: for the default group it adds two controllers, two
 * websites and the message converter, and any other group gets nothing.
 */
package com.yanzhenjie.andserver.register;

import android.content.Context;

import com.android.spiderscan.andserver.component.AppMessageConverter;
import com.android.spiderscan.andserver.component.InternalWebsite;
import com.android.spiderscan.andserver.component.LocalWebsite;
import com.android.spiderscan.andserver.controller.PageControllerAdapter;
import com.android.spiderscan.andserver.controller.TestControllerAdapter;

/**
 * 本地服务的组件注册（AndServer 注解处理器生成的注册类）：服务启动时 ComponentRegister 在本包找到它，
 * 把控制器、网站和消息转换器加到默认分组的服务上
 */
public final class AppRegister implements OnRegister {

    @Override
    public void onRegister(Context context, String group, Register register) {
        // Any other group name returns early, so that server gets no components from here.
        if (!"default".equals(group)) {
            return;
        }
        // 控制器在前，未匹配的请求再交给网站：先找应用根目录，再找 assets/web
        register.addAdapter(new PageControllerAdapter());
        register.addAdapter(new TestControllerAdapter());
        register.addAdapter(new LocalWebsite());
        register.addAdapter(new InternalWebsite());
        register.setConverter(new AppMessageConverter());
    }
}
