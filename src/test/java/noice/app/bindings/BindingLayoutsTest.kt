/*
 * Finds every binding class among the compiled app classes by reading their bytecode with ASM,
 * then builds each one under a host activity, collecting failures instead of stopping at the
 * first. scanAppClasses maps each internal class name to its superclass, its interfaces and its
 * fields annotated Nullable, and isBinding walks that map up to ViewBinding or ViewDataBinding.
 * For each binding the test prefers the class's own static inflate. It skips a subclass whose app
 * superclass inflates, and otherwise falls back to bind(View) on a layout derived from the class
 * name. nullViews checks non-nullable public view fields over the same class chain, and one
 * assertion reports every failure together.
 */
package noice.app.bindings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.os.Looper
import androidx.viewbinding.ViewBinding
import java.io.File
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.net.JarURLConnection
import java.util.jar.JarFile
import noice.app.AppTest
import noice.app.BaseApplication
import noice.app.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.objectweb.asm.AnnotationVisitor
import org.objectweb.asm.ClassReader
import org.objectweb.asm.ClassVisitor
import org.objectweb.asm.FieldVisitor
import org.objectweb.asm.Opcodes
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import unnamed.BaseActivity

/**
 * Every binding class of the app (a ViewBinding / ViewDataBinding in the app's own packages, found in the
 * compiled classes) inflates its layout through its own static inflate() under the app's theme, and every view field
 * it does not mark @Nullable comes out non-null. A binding with only bind(View) is bound on the layout its name names.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BindingLayoutsTest : AppTest() {

    class HostActivity : BaseActivity()

    /**
     * Facts read from bytecode alone: the internal superclass name, the interface names, and the
     * names of fields carrying an annotation whose descriptor ends in /Nullable.
     */
    private class Info(val superName: String?, val interfaces: List<String>, val nullableFields: Set<String>)

    @Test
    fun everyBindingInflatesItsLayout() {
        val infos = scanAppClasses()
        /**
         * Nested classes, whose names contain $, are left out, and sorting keeps the failure
         * report in a stable order.
         */
        val bindings = infos.keys.filter { isBinding(it, infos) && '$' !in it }.sorted()
        /**
         * The floor on the count makes an empty or partial scan fail instead of passing with
         * nothing checked.
         */
        assertTrue("no binding classes found", bindings.size > 50)

        // A screen of the app as the host: the app's theme, and Hilt's activity component for Hilt views.
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        /**
         * The theme is set on the created activity so that theme attributes referenced by the
         * layouts resolve against the app's theme.
         */
        activity.setTheme(R.style.AppTheme)
        val inflater = LayoutInflater.from(activity)
        val failures = mutableListOf<String>()
        val unplaced = mutableListOf<String>()
        var inflated = 0
        var viaBase = 0
        for (name in bindings) {
            // Passing false for initialize loads the class without running its static initializers
            // before a method is invoked.
            val cls = Class.forName(name.replace('/', '.'), false, javaClass.classLoader)
            // Each binding gets a fresh parent, so layout params come from a FrameLayout and no
            // earlier binding's views share it.
            val parent = FrameLayout(activity)
            val binding = try {
                when (val inflate = inflateMethod(cls)) {
                    // Without its own inflate, a class whose base inflates counts as covered
                    // through that base; otherwise bind-by-name is tried, and a class with no
                    // bind(View) or no matching layout is only listed, not failed.
                    null -> if (inherits(cls, infos)) { viaBase++; continue } else bindByName(cls, inflater, parent) ?: run {
                        unplaced += cls.simpleName
                        continue
                    }
                    else -> when (inflate.parameterTypes.size) {
                        3 -> inflate.invoke(null, inflater, parent, false)
                        2 -> inflate.invoke(null, inflater, parent)
                        else -> inflate.invoke(null, inflater)
                    } as ViewBinding
                }
            } catch (t: Throwable) {
                failures += "${cls.simpleName}: ${describe(t)}"
                continue
            }
            // The root is checked through a nullable cast because a value reached through Java
            // reflection can be null despite a non-null Kotlin type.
            val missing = nullViews(cls, binding, infos) + listOfNotNull("root".takeIf { (binding.root as View?) == null })
            if (missing.isNotEmpty()) {
                failures += "${cls.simpleName}: null views $missing"
                continue
            }
            inflated++
        }
        /**
         * Runs the work that the inflated views posted to the main looper, so those callbacks
         * execute inside this test.
         */
        shadowOf(Looper.getMainLooper()).idle()
        println("BindingLayoutsTest: ${bindings.size} binding classes, $inflated inflate, ${failures.size} fail, " +
            "$viaBase through their base class's inflate, no layout found: $unplaced")
        assertTrue("${failures.size} of ${bindings.size} bindings fail:\n" + failures.joinToString("\n"), failures.isEmpty())
    }

    /** The binding's own static inflate: (LayoutInflater, ViewGroup, boolean), else (LayoutInflater, ViewGroup), else (LayoutInflater). */
    private fun inflateMethod(cls: Class<*>): Method? {
        // Only methods declared on this class itself are considered, so an inherited inflate is
        // not found here; inherits handles superclasses.
        val all = cls.declaredMethods.filter { it.name == "inflate" && Modifier.isStatic(it.modifiers) }
        fun of(vararg types: Class<*>) = all.firstOrNull { it.parameterTypes.contentEquals(types) }
        // Boolean::class.javaPrimitiveType is the primitive boolean used in the generated
        // signature, and isAccessible lets a non-public inflate be invoked.
        return (of(LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType!!)
            ?: of(LayoutInflater::class.java, ViewGroup::class.java) ?: of(LayoutInflater::class.java))
            ?.apply { isAccessible = true }
    }

    /** True when an app superclass owns the static inflate (the Impl of a data binding): inflated through that class. */
    private fun inherits(cls: Class<*>, infos: Map<String, Info>): Boolean {
        // The walk covers only superclasses present in the scanned map, that is app classes, so it
        // stops at the first framework base.
        var s = cls.superclass
        while (s != null && s.name.replace('.', '/') in infos) {
            if (inflateMethod(s) != null) return true
            s = s.superclass
        }
        return false
    }

    /** A binding with only bind(View): binds the layout that its name names (QueueItemBinding -> queue_item), if any. */
    private fun bindByName(cls: Class<*>, inflater: LayoutInflater, parent: ViewGroup): ViewBinding? {
        val bind = cls.declaredMethods.firstOrNull {
            it.name == "bind" && Modifier.isStatic(it.modifiers) && it.parameterTypes.contentEquals(arrayOf(View::class.java))
        } ?: return null
        // For example, QueueItemBinding drops Binding to give QueueItem, then gets an underscore
        // before each capital that follows a lowercase letter or digit (Queue_Item), then is
        // lowercased to queue_item. A trailing Impl or single digit after Binding is dropped too.
        val layout = cls.simpleName.replace(Regex("Binding(Impl|\\d)?$"), "")
            .replace(Regex("([a-z0-9])([A-Z])"), "$1_$2").lowercase()
        val id = inflater.context.resources.getIdentifier(layout, "layout", inflater.context.packageName)
        // getIdentifier gives 0 when no layout has that name, and the caller then lists the class
        // as unplaced.
        if (id == 0) return null
        return bind.invoke(null, inflater.inflate(id, parent, false)) as ViewBinding
    }

    /** Public view fields of the binding (and its app superclasses) that are null though not marked @Nullable. */
    private fun nullViews(cls: Class<*>, binding: ViewBinding, infos: Map<String, Info>): List<String> {
        val missing = mutableListOf<String>()
        var c: Class<*>? = cls
        while (c != null) {
            // The walk stops at the first class outside the scanned map, so fields of framework
            // bases are never checked.
            val info = infos[c.name.replace('.', '/')] ?: break
            for (f in c.declaredFields) {
                if (Modifier.isStatic(f.modifiers) || !Modifier.isPublic(f.modifiers)) continue
                // Only fields typed as a View or as a nested ViewBinding are checked; other public
                // fields are ignored.
                if (!View::class.java.isAssignableFrom(f.type) && !ViewBinding::class.java.isAssignableFrom(f.type)) continue
                if (f.name in info.nullableFields) continue
                if (f.get(binding) == null) missing += f.name
            }
            c = c.superclass
        }
        return missing
    }

    private fun describe(t: Throwable): String {
        // Unwraps reflection's wrapper, so the message names the exception thrown inside inflate
        // or bind itself.
        val top = if (t is InvocationTargetException) t.targetException else t
        var root = top
        // Follows the cause chain to its end, and the identity check keeps it from looping on a
        // throwable that is its own cause.
        while (root.cause != null && root.cause !== root) root = root.cause!!
        // The first frame in the app's own packages shows where in app code the failure surfaced.
        val where = root.stackTrace.firstOrNull { it.className.startsWith("noice.") || it.className.startsWith("unnamed.") }
        // For a stack overflow, the first 14 frames are appended so the repeating frames of the
        // recursion show in the report.
        val frames = if (root is StackOverflowError) root.stackTrace.take(14).joinToString("") { "\n      $it" } else ""
        return "$top" + (if (root !== top) "\n    cause: $root" else "") + (where?.let { "\n    at $it" } ?: "") + frames
    }

    private fun isBinding(name: String?, infos: Map<String, Info>): Boolean {
        if (name == null) return false
        // Base case of the recursion. Names are in ASM's internal form, with slashes, just as the
        // map keys are.
        if (name == "androidx/viewbinding/ViewBinding" || name == "androidx/databinding/ViewDataBinding") return true
        // A name outside the scanned packages that is neither base ends that branch as false.
        val info = infos[name] ?: return false
        return isBinding(info.superName, infos) || info.interfaces.any { isBinding(it, infos) }
    }

    /** Reads every class of the app's packages from the compiled classes (directory or jar) that hold BaseApplication. */
    private fun scanAppClasses(): Map<String, Info> {
        // Finds the compiled output by asking where BaseApplication's class file lives; the other
        // app classes are read from that same directory or jar.
        val url = BaseApplication::class.java.classLoader!!.getResource("noice/app/BaseApplication.class")
            ?: error("app classes not on the class path")
        // Each byte reader is stored as a lambda, so only the entries that pass the package filter
        // below are ever read.
        val entries = mutableListOf<Pair<String, () -> ByteArray>>()
        if (url.protocol == "jar") {
            val jar: JarFile = (url.openConnection() as JarURLConnection).jarFile
            for (e in jar.entries()) entries += e.name to { jar.getInputStream(e).readBytes() }
        } else {
            // The resource sits at noice/app/BaseApplication.class, three levels below the output
            // root. Three parentFile steps reach that root, so relative paths come out as internal
            // names like noice/app/X.class.
            val root = File(url.toURI()).parentFile.parentFile.parentFile
            root.walkTopDown().filter { it.isFile }.forEach { f ->
                entries += f.relativeTo(root).invariantSeparatorsPath to { f.readBytes() }
            }
        }
        val infos = HashMap<String, Info>()
        for ((path, bytes) in entries) {
            // Only the noice and unnamed packages enter the map, and that is what makes the class
            // walks above stop at the app's boundary.
            if (!path.endsWith(".class") || !(path.startsWith("noice/") || path.startsWith("unnamed/"))) continue
            var superName: String? = null
            var interfaces = emptyList<String>()
            val nullable = HashSet<String>()
            // The skip flags read class headers and field annotations only, without method bodies,
            // debug data or frames.
            ClassReader(bytes()).accept(object : ClassVisitor(Opcodes.ASM9) {
                override fun visit(v: Int, a: Int, n: String?, s: String?, sup: String?, ifs: Array<out String>?) {
                    superName = sup
                    interfaces = ifs?.toList() ?: emptyList()
                }

                override fun visitField(a: Int, n: String, d: String?, s: String?, v: Any?): FieldVisitor =
                    object : FieldVisitor(Opcodes.ASM9) {
                        override fun visitAnnotation(desc: String, visible: Boolean): AnnotationVisitor? {
                            // Any annotation named Nullable counts, whatever its package, because
                            // only the end of the descriptor is compared.
                            if (desc.endsWith("/Nullable;")) nullable += n
                            return null
                        }
                    }
            }, ClassReader.SKIP_CODE or ClassReader.SKIP_DEBUG or ClassReader.SKIP_FRAMES)
            // The key is the path without .class, the same internal form that ASM uses for the
            // superclass and interface names.
            infos[path.removeSuffix(".class")] = Info(superName, interfaces, nullable)
        }
        return infos
    }
}
