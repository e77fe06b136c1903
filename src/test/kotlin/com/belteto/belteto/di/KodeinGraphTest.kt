/*
 * Scans the Kotlin sources under src/main/java with regular expressions for every injection site,
 * turns each into fully qualified class names, and asks the global Kodein container, as
 * App.onCreate left it, for each of them. Each class is loaded and looked up on the direct
 * container, and each failure becomes one line in a sorted list, so a single assertion reports
 * them all.
 */
package com.belteto.belteto.di

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.Kodein
import org.kodein.di.TT
import org.kodein.di.conf.global
import org.kodein.di.direct
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The app's Kodein container resolves every type that the app's classes inject. */
@RunWith(RobolectricTestRunner::class)
class KodeinGraphTest {

    /** Each injected type as class names: [type], or [argument, type] for `instance<A, T>(arg)`. */
    private fun injectedTypes(): Set<List<String>> {
        // Matches calls such as instance<Foo>( or instance<Bar, Foo>(; group 2 stays empty when
        // there is only one type argument.
        val typed = Regex("""instance<\s*([\w.]+)\s*(?:,\s*([\w.]+)\s*)?>\s*\(""")
        // Matches declared properties such as `: Foo? by instance()` or `by kodein.instance()`,
        // where the type comes only from the declaration.
        val declared = Regex(""":\s*([\w.]+)\??\s+by\s+(?:[\w.]+\.)?instance\(\s*\)""")
        return File("src/main/java").walk().filter { it.extension == "kt" }.flatMap { file ->
            val src = file.readText()
            val pkg = Regex("""^package\s+([\w.]+)""", RegexOption.MULTILINE).find(src)?.groupValues?.get(1)
            val imports = Regex("""^import\s+([\w.]+)""", RegexOption.MULTILINE).findAll(src).map { it.groupValues[1] }.toList()
            // A name imported by the file takes its import, e.g. Foo with import a.b.Foo gives
            // a.b.Foo; any other name is placed in the file's package.
            fun fqn(name: String) = imports.firstOrNull { it.endsWith(".$name") } ?: "$pkg.$name"
            // drop(1) skips the whole match and the filter removes an empty second group, so one
            // type argument gives [type] and two give [argument, type].
            typed.findAll(src).map { m -> m.groupValues.drop(1).filter { it.isNotEmpty() }.map(::fqn) } +
                declared.findAll(src).map { listOf(fqn(it.groupValues[1])) }
        }.toSet()
    }

    /** Against the container App.onCreate built (Robolectric creates the app's App for each test). */
    @Test fun everyInjectedTypeResolves() {
        val dkodein = Kodein.global.direct
        val types = injectedTypes()
        val failures = types.mapNotNull { names ->
            try {
                val classes = names.map { Class.forName(it) }
                // One name is looked up as an instance binding, two as a factory from the first
                // class to the second; a failed lookup throws and lands in the catch below.
                if (classes.size == 1) dkodein.Instance(TT(classes[0]))
                else dkodein.Factory(TT(classes[0]), TT(classes[1]))
                null
            } catch (e: ClassNotFoundException) {
                "${names.last()}: not in the build"
            } catch (e: Exception) {
                "${names.last()}: ${e.javaClass.simpleName} ${e.message?.lineSequence()?.first()}"
            }
        }.sorted()
        assertTrue("${failures.size} of ${types.size} injected types do not resolve:\n" + failures.joinToString("\n"), failures.isEmpty())
    }
}
