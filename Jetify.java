// What Gradle's android.enableJetifier=true does: rewrite android.support.* references (byte code, layout
// and other XML resources, manifest, proguard files) of support-library AARs/jars to androidx, with Google's
// jetifier-processor and its default mapping. Run by android-prep.sh as a single-file program (JDK 11+):
//   java -cp <jetifier-processor + its dependencies> Jetify.java OUT_DIR LIB...
// Writes OUT_DIR/<name of LIB> for each LIB that references the support library; libraries that already use
// androidx, or neither, are skipped (nothing written). Prints the names of the rewritten libraries.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TransformationResult;
import java.io.File;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Each LIB is written to OUT_DIR under its own file name, and the names of the rewritten ones are
 * printed.
 */
public class Jetify {
    @SuppressWarnings("deprecation") // createProcessor3: its successor only adds a timestamps policy
    public static void main(String[] args) {
        File out = new File(args[0]);
        // OUT_DIR is created even when no LIB is given; an existing directory is left as it is.
        out.mkdirs();
        Set<FileMapping> mappings = new LinkedHashSet<>();
        for (int i = 1; i < args.length; i++) {
            File in = new File(args[i]);
            // Each output keeps its input's file name, so two LIBs with the same name would target
            // one output file.
            mappings.add(new FileMapping(in, new File(out, in.getName())));
        }
        if (mappings.isEmpty()) return;
        Processor processor = Processor.Companion.createProcessor3(
                ConfigParser.INSTANCE.loadDefaultConfig(),
                false,  // reversedMode
                false,  // rewritingSupportLib
                true,   // useFallbackIfTypeIsMissing
                false,  // allowAmbiguousPackages
                true,   // stripSignatures
                null);  // dataBindingVersion
        // With copyUnmodifiedLibsAlso false, a library that needs no rewrite is not copied to
        // OUT_DIR.
        TransformationResult result = processor.transform2(mappings,
                false,  // copyUnmodifiedLibsAlso
                true);  // skipLibsWithAndroidXReferences
        for (Map.Entry<File, File> e : result.getLibrariesMap().entrySet()) {
            // Skipped libraries map to a null output, so only rewritten ones are printed.
            if (e.getValue() != null) System.out.println("jetified " + e.getValue().getName());
        }
    }
}
