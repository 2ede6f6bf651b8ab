/*
 * Runs a Gradle settings script that registers ten project paths by calling include once per name
 * through Groovy call sites. The constructor and run both fetch one static CallSiteArray, whose
 * slot names are filled in $createCallSiteArray_1 and instrumented before caching, so each index
 * used in run must match a named slot. Any failure from an include call leaves run as an unchecked
 * exception.
 */
import groovy.lang.MetaClass;

import java.lang.ref.SoftReference;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;
import org.codehaus.groovy.runtime.callsite.CallSite;
import org.codehaus.groovy.runtime.callsite.CallSiteArray;
import org.gradle.initialization.SettingsScript;
import org.gradle.internal.UncheckedException;
import org.gradle.internal.classpath.Instrumented;
import org.gradle.internal.scripts.ScriptOrigin;

/**
 * Settings script that includes the teacher and team subprojects.
 */
public class Settings extends SettingsScript implements ScriptOrigin {
    private static final String originalClassName = "_BuildScript_";
    private static final String contentHash = "f2221f2b90517c6b660b8da9e0ba3fec";
    private static ClassInfo staticClassInfo;
    public static transient boolean __$stMC;
    private static SoftReference<CallSiteArray> callSiteArray;

    public String getOriginalClassName() {
        return originalClassName;
    }

    public String getContentHash() {
        return contentHash;
    }

    public Settings() {
        // Builds or reuses the shared call sites at construction, so run normally finds them
        // cached.
        getCallSiteArray();
    }

    public Object run() {
        CallSite[] sites = getCallSiteArray();
        try {
            sites[0].callCurrent(this, "teacher");
            sites[1].callCurrent(this, "team_a");
            sites[2].callCurrent(this, "team_b");
            sites[3].callCurrent(this, "team_retarded");
            sites[4].callCurrent(this, "team_static_startup");
            sites[5].callCurrent(this, "team_no_name_no_problem");
            sites[6].callCurrent(this, "team_beauty_will_save_the_world");
            sites[7].callCurrent(this, "team_VK");
            sites[8].callCurrent(this, "team_dog");
            // The tenth include's result becomes the return value of run.
            return sites[9].callCurrent(this, "team_vv");
        } catch (Throwable t) {
            // Lets checked Throwables from the dynamic calls escape run, which declares none.
            throw UncheckedException.throwAsUncheckedException(t);
        }
    }

    protected MetaClass $getStaticMetaClass() {
        // Subclasses get a metaclass from initMetaClass; only an exact Settings instance uses the
        // cached staticClassInfo.
        if (this.getClass() != Settings.class) {
            return ScriptBytecodeAdapter.initMetaClass(this);
        } else {
            ClassInfo info = staticClassInfo;
            if (info == null) {
                staticClassInfo = info = ClassInfo.getClassInfo(this.getClass());
            }

            return info.getMetaClass();
        }
    }

    // Every call site invokes the settings "include" method.
    private static void $createCallSiteArray_1(String[] names) {
        names[0] = "include";
        names[1] = "include";
        names[2] = "include";
        names[3] = "include";
        names[4] = "include";
        names[5] = "include";
        names[6] = "include";
        names[7] = "include";
        names[8] = "include";
        names[9] = "include";
    }

    private static CallSiteArray $createCallSiteArray() {
        // Size 10 covers indices 0 through 9 that run uses.
        String[] names = new String[10];
        $createCallSiteArray_1(names);
        return new CallSiteArray(Settings.class, names);
    }

    // Lazily builds the call sites, cached behind a soft reference.
    private static CallSite[] getCallSiteArray() {
        CallSiteArray array;
        // The soft reference can be cleared by the garbage collector, so a null from get() also
        // triggers a rebuild.
        if (callSiteArray == null || (array = callSiteArray.get()) == null) {
            array = instrumentedCallSiteArray();
            callSiteArray = new SoftReference<>(array);
        }

        return array.array;
    }

    private static CallSiteArray instrumentedCallSiteArray() {
        CallSiteArray array = $createCallSiteArray();
        // Instrumentation happens before the array is cached, so every cached array has already
        // passed through groovyCallSites.
        Instrumented.groovyCallSites(array);
        return array;
    }
}
