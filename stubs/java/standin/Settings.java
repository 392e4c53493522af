/*
 * Stand-in helper (not a library): where the sign-in stand-ins (Facebook login, Google Sign-In) read the user they
 * answer with. A key is looked up as a Java system property first, then in the properties file "standin.properties"
 * on the class path (e.g. a test's resources). A missing key means "no such value".
 */
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class Settings {

    private Settings() {
    }

    public static String get(String key) {
        String value = System.getProperty(key);
        if (value != null) {
            return value;
        }
        try (InputStream in = Settings.class.getClassLoader().getResourceAsStream("standin.properties")) {
            if (in == null) {
                return null;
            }
            Properties properties = new Properties();
            properties.load(in);
            return properties.getProperty(key);
        } catch (IOException e) {
            return null;
        }
    }
}
