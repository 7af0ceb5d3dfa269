// Stand-in for the host framework's message lookup: texts from the module's smp-messages.properties and the
// host's host-messages.properties, with MessageFormat arguments; an unknown key comes back as itself.
package com.adventnet.i18n;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Properties;

public class I18N {

    private static final Properties MESSAGES = load("/smp-messages.properties", "/host-messages.properties");

    private static Properties load(String... resources) {
        Properties messages = new Properties();
        for (String resource : resources) {
            try (InputStream in = I18N.class.getResourceAsStream(resource)) {
                if (in != null) {
                    messages.load(new InputStreamReader(in, StandardCharsets.UTF_8));
                }
            } catch (IOException e) {
                throw new IllegalStateException(resource, e);
            }
        }
        return messages;
    }

    public static String getMsg(String key) {
        return getMsg(key, new Object[0]);
    }

    public static String getMsg(String key, Object[] args) {
        String text = key == null ? null : MESSAGES.getProperty(key);
        if (text == null) {
            return key;
        }
        return args == null || args.length == 0 ? text : MessageFormat.format(text, args);
    }
}
