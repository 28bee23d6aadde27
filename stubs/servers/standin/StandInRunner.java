// Runs the app under Robolectric (its host here) with the stand-ins up: the servers start before the
// app's Application is created, so every setting points at them, and they live outside Robolectric's
// sandbox, so the tests and the app see the same TV.
package standin;

import android.app.Service;
import android.content.ComponentName;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.IOException;
import java.nio.file.Paths;

import standin.servers.StandIns;

public class StandInRunner extends RobolectricTestRunner {

    public StandInRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        try {
            StandIns.start(Paths.get(System.getProperty("remoteconfig.file", "src/test/resources/remote-config.json")));
        } catch (IOException e) {
            throw new InitializationError(e);
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("standin.servers.")
                .build();
    }

    /**
     * Robolectric does not run a service when an activity binds it: the app's service is created
     * and started here and handed to the binding, as Android would.
     */
    public static <T extends Service> T serve(Class<T> type) {
        T service = Robolectric.buildService(type).create().startCommand(0, 1).get();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), type), service.onBind(null));
        return service;
    }
}
