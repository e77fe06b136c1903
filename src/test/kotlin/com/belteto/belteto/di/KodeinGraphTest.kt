package com.belteto.belteto.di

import android.content.Context
import android.os.Looper
import com.belteto.belteto.domain.models.user.UserModel
import com.belteto.belteto.mvp.presenter.scenes.UserProfileNewWrapperPresenter
import com.belteto.belteto.mvp.view.scenes.UserProfileNewWrapperContract
import com.google.firebase.database.LocalTree
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import com.belteto.belteto.StartApp
import org.junit.runner.RunWith
import org.kodein.di.Kodein
import org.kodein.di.TT
import org.kodein.di.conf.global
import org.kodein.di.direct
import org.kodein.di.generic.bind
import org.kodein.di.generic.singleton
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Issue 12: the app's Kodein container resolves every type that the app's classes inject. */
@RunWith(RobolectricTestRunner::class)
class KodeinGraphTest {

    /** The container as App.initKodein builds it (cleared first, in case the application built it already). */
    @Before fun initKodein() {
        if (Kodein.global.mutable == null) Kodein.global.mutable = true
        Kodein.global.clear()
        Kodein.global.addImport(databaseModule)
        Kodein.global.addImport(navigationModule)
        Kodein.global.addImport(exceptionHandlerModule)
        Kodein.global.addImport(repositoriesModule)
        Kodein.global.addImport(interactorsModule)
        Kodein.global.addImport(firebaseModule)
        Kodein.global.addImport(gsonModule)
        Kodein.global.addConfig { bind<Context>() with singleton { RuntimeEnvironment.getApplication() } }
    }

    /** Each injected type as class names: [type], or [argument, type] for `instance<A, T>(arg)`. */
    private fun injectedTypes(): Set<List<String>> {
        val typed = Regex("""instance<\s*([\w.]+)\s*(?:,\s*([\w.]+)\s*)?>\s*\(""")
        val declared = Regex(""":\s*([\w.]+)\??\s+by\s+(?:[\w.]+\.)?instance\(\s*\)""")
        return File("src/main/java").walk().filter { it.extension == "kt" }.flatMap { file ->
            val src = file.readText()
            val pkg = Regex("""^package\s+([\w.]+)""", RegexOption.MULTILINE).find(src)?.groupValues?.get(1)
            val imports = Regex("""^import\s+([\w.]+)""", RegexOption.MULTILINE).findAll(src).map { it.groupValues[1] }.toList()
            fun fqn(name: String) = imports.firstOrNull { it.endsWith(".$name") } ?: "$pkg.$name"
            typed.findAll(src).map { m -> m.groupValues.drop(1).filter { it.isNotEmpty() }.map(::fqn) } +
                declared.findAll(src).map { listOf(fqn(it.groupValues[1])) }
        }.toSet()
    }

    @Test fun everyInjectedTypeResolves() {
        val dkodein = Kodein.global.direct
        val types = injectedTypes()
        val failures = types.mapNotNull { names ->
            try {
                val classes = names.map { Class.forName(it) }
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

    @Test fun presenterLoadsAUserFromTheDatabase() {
        LocalTree.load(File("stubs/seed/database.json").readText())
        var outcome: Any? = null
        val presenter = UserProfileNewWrapperPresenter()
        presenter.attachView(object : UserProfileNewWrapperContract.View {
            override fun onErrorRetrievingUser() { outcome = "error" }
            override fun onUserRetrieved(user: UserModel) { outcome = user }
        })
        presenter.getUserById("uid_maya")
        // The presenter delays its subscription by a second, then delivers on the main looper.
        StartApp.runUntil { outcome != null }
        assertEquals("mayawrites", (outcome as? UserModel)?.username ?: outcome)
    }
}
