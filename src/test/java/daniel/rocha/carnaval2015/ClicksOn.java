package daniel.rocha.carnaval2015;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

/**
 * Turns ButterKnife's click debouncer back on before every test. It takes one tap per frame in a static flag and turns
 * it on again by a post to the tapped view; a test that ends right after a tap leaves it off for the rest of the
 * sandbox. Registered in META-INF/services, so Robolectric calls it in each test's sandbox.
 */
public class ClicksOn implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
