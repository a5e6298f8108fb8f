package com.android.spiderscan.andserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import dalvik.system.DexFile;

/**
 * The app's dex file under Robolectric. AndServer's ComponentRegister finds the app's registration
 * classes by listing the apk's dex entries in the package com.yanzhenjie.andserver.register; on the
 * JVM the classes are on the class path instead, so this lists that package's classes from there.
 */
@Implements(DexFile.class)
public class ShadowClassPathDexFile {

    private static final String PACKAGE = "com/yanzhenjie/andserver/register";

    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected Enumeration<String> entries() throws Exception {
        List<String> names = new ArrayList<>();
        Enumeration<URL> folders = ShadowClassPathDexFile.class.getClassLoader().getResources(PACKAGE);
        while (folders.hasMoreElements()) {
            URL folder = folders.nextElement();
            String[] files = "file".equals(folder.getProtocol()) ? new File(folder.toURI()).list() : null;
            for (String file : files == null ? new String[0] : files) {
                if (file.endsWith(".class")) {
                    names.add(PACKAGE.replace('/', '.') + "." + file.substring(0, file.length() - ".class".length()));
                }
            }
        }
        return Collections.enumeration(names);
    }

    @Implementation
    protected void close() {
    }
}
