/*
 * Runs a compiled settings script outside a real build by borrowing the services of a throwaway
 * project, which create genuine settings for a root directory. main picks the root, calls settle
 * and prints each direct child project's path and directory, then the script's origin class
 * identifier. settle creates the settings, gives the script their source and services, and only
 * then runs it.
 */
import java.io.File;

import org.gradle.api.initialization.ProjectDescriptor;
import org.gradle.api.internal.GradleInternal;
import org.gradle.api.internal.SettingsInternal;
import org.gradle.api.internal.initialization.ScriptHandlerFactory;
import org.gradle.api.internal.project.ProjectInternal;
import org.gradle.api.internal.properties.GradleProperties;
import org.gradle.groovy.scripts.TextResourceScriptSource;
import org.gradle.initialization.SettingsFactory;
import org.gradle.internal.instantiation.InstantiatorFactory;
import org.gradle.internal.resource.StringTextResource;
import org.gradle.internal.scripts.ScriptOriginUtil;
import org.gradle.internal.service.ServiceRegistry;
import org.gradle.testfixtures.ProjectBuilder;

/**
 * Plays Gradle's part for the compiled settings script: makes the build's real settings for a
 * root directory, runs the script against them and prints the subprojects it included.
 */
public class Start {
    public static void main(String[] args) {
        // With no argument the working directory is used; making it absolute means the printed
        // project directories are absolute too.
        File root = new File(args.length > 0 ? args[0] : ".").getAbsoluteFile();
        Settings script = new Settings();
        // Only direct children of the root project are listed, in the order the script included
        // them.
        for (ProjectDescriptor child : settle(root, script).getRootProject().getChildren()) {
            System.out.println(child.getPath() + " " + child.getProjectDir());
        }
        System.out.println(ScriptOriginUtil.getOriginClassIdentifier(script));
    }

    /**
     * Creates the settings for the root, then initialises and runs the script on them.
     */
    public static SettingsInternal settle(File root, Settings script) {
        // The cast exposes the internal services and Gradle instance that the settings factory
        // needs.
        ProjectInternal project = (ProjectInternal) ProjectBuilder.builder().withProjectDir(root)
            .withGradleUserHomeDir(new File(System.getProperty("user.home"), ".gradle")).build();
        ServiceRegistry services = project.getServices();
        GradleInternal gradle = project.getGradle();
        // An empty script text named settings; the same source object goes to the factory and to
        // the script, so both report one origin.
        TextResourceScriptSource source = new TextResourceScriptSource(new StringTextResource("settings", ""));
        SettingsFactory factory = new SettingsFactory(services.get(InstantiatorFactory.class).decorateLenient(),
            gradle.getServices(), services.get(ScriptHandlerFactory.class));
        SettingsInternal settings = factory.createSettings(gradle, root, source, services.get(GradleProperties.class),
            gradle.getStartParameter(), gradle.getClassLoaderScope()).getSettings();
        // Source and init must precede run, so the script runs against these settings and their
        // services.
        script.setScriptSource(source);
        script.init(settings, settings.getServices());
        script.run();
        return settings;
    }
}
