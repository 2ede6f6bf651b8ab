/*
 * Runs Settings through Start.settle on temporary roots and checks that exactly the ten names in
 * NAMES are included, in order, each in a same-named directory under the root. It also pins the
 * identifier that ScriptOriginUtil reports for the script.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.gradle.api.initialization.ProjectDescriptor;
import org.gradle.internal.scripts.ScriptOriginUtil;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SettingsTest {
    /**
     * Expected include order; the actual paths are these names prefixed with a colon, for example
     * :teacher.
     */
    static final List<String> NAMES = List.of("teacher", "team_a", "team_b", "team_retarded", "team_static_startup",
        "team_no_name_no_problem", "team_beauty_will_save_the_world", "team_VK", "team_dog", "team_vv");

    @Test
    void includesTheTenSubprojectsInOrderOnEveryRun(@TempDir File first, @TempDir File second) {
        // The second script reuses the call sites that the first one cached.
        for (File root : List.of(first, second)) {
            List<String> paths = new ArrayList<>();
            for (ProjectDescriptor child : Start.settle(root, new Settings()).getRootProject().getChildren()) {
                paths.add(child.getPath());
                // Each subproject's directory must be the root joined with its name, such as
                // root/team_a.
                assertEquals(new File(root, child.getName()), child.getProjectDir());
            }
            assertEquals(NAMES.stream().map(name -> ":" + name).toList(), paths);
        }
    }

    @Test
    void namesItsOriginToGradle() {
        // Compared verbatim, so any change in the identifier reported for Settings fails this
        // test.
        assertEquals("_BuildScript__f2221f2b90517c6b660b8da9e0ba3fec",
            ScriptOriginUtil.getOriginClassIdentifier(new Settings()));
    }
}
