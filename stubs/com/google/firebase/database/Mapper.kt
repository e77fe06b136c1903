// Stand-in for Firebase Realtime Database (not served): turns values and the app's model objects into tree nodes and back.
package com.google.firebase.database

import java.lang.reflect.Field
import java.lang.reflect.GenericArrayType
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.TypeVariable
import java.lang.reflect.WildcardType
import java.util.concurrent.ConcurrentHashMap

internal object Mapper {

    /** Any value the code writes -> a tree node (TreeMap / Long / Double / String / Boolean), or null. */
    fun toNode(v: Any?, depth: Int = 0): Any? {
        if (depth > 500) throw DatabaseException("Exceeded maximum depth of 500, which likely indicates there's an object cycle")
        // Arrays are written as numbered children here, while the real SDK refuses to serialize
        // arrays and asks for Lists.
        return when (v) {
            null -> null
            is String, is Boolean -> v
            is Char -> v.toString()
            is Double, is Float -> number((v as Number).toDouble())
            is Number -> v.toLong()
            is Enum<*> -> v.name
            is Map<*, *> -> children(v.entries.map { (k, x) ->
                if (k !is String) throw DatabaseException("Maps with non-string keys are not supported")
                k to x
            }, depth)
            is Iterable<*> -> children(v.mapIndexed { i, x -> i.toString() to x }, depth)
            is Array<*> -> children(v.mapIndexed { i, x -> i.toString() to x }, depth)
            else -> bean(v, depth)
        }
    }

    private fun number(d: Double): Any {
        if (d.isNaN() || d.isInfinite()) throw DatabaseException("Invalid number: $d")
        return if (d == Math.rint(d) && Math.abs(d) < 9.007199254740992E15) d.toLong() else d
    }

    private fun children(entries: List<Pair<String, Any?>>, depth: Int): Any? {
        val node = newNode()
        for ((k, x) in entries) {
            if (k.isEmpty() || k.any { it in ".#$[]/" }) throw DatabaseException("Invalid key: $k. Keys must not contain '/', '.', '#', '$', '[', or ']'")
            toNode(x, depth + 1)?.let { node[k] = it }
        }
        return if (node.isEmpty()) null else node
    }

    private fun bean(o: Any, depth: Int): Any? {
        val props = props(o.javaClass).write
        if (props.isEmpty()) throw DatabaseException("No properties to serialize found on class ${o.javaClass.name}")
        return children(props.map { (name, p) -> name to (if (p.getter != null) p.getter.invoke(o) else p.field!!.get(o)) }, depth)
    }

    /** A plain value (Map / List / Long / Double / String / Boolean) -> an instance of [type]. */
    fun convert(v: Any?, type: Type): Any? {
        if (v == null) return null
        return when (type) {
            is Class<*> -> convertClass(v, type, null)
            is ParameterizedType -> convertClass(v, type.rawType as Class<*>, type.actualTypeArguments)
            is WildcardType -> convert(v, type.upperBounds[0])
            is TypeVariable<*> -> v
            is GenericArrayType -> throw DatabaseException("Converting to arrays is not supported, please use Lists instead")
            else -> throw DatabaseException("Unknown type: $type")
        }
    }

    private fun fail(v: Any, c: Class<*>): Nothing =
        throw DatabaseException("Failed to convert value of type ${v.javaClass.name} to ${c.name}")

    private fun convertClass(v: Any, c: Class<*>, args: Array<Type>?): Any? {
        return when {
            c == Any::class.java -> v
            c == String::class.java -> v as? String ?: fail(v, c)
            c == java.lang.Boolean.TYPE || c == java.lang.Boolean::class.java -> v as? Boolean ?: fail(v, c)
            c == java.lang.Long.TYPE || c == java.lang.Long::class.java -> (v as? Number ?: fail(v, c)).toLong()
            // An out-of-range value wraps through toInt here, so 4294967297 reads as 1; the real
            // SDK throws, calling it out of 32-bit integer range.
            c == Integer.TYPE || c == Integer::class.java -> (v as? Number ?: fail(v, c)).toInt()
            c == java.lang.Double.TYPE || c == java.lang.Double::class.java -> (v as? Number ?: fail(v, c)).toDouble()
            c == java.lang.Float.TYPE || c == java.lang.Float::class.java -> (v as? Number ?: fail(v, c)).toFloat()
            c == java.lang.Short.TYPE || c == java.lang.Short::class.java -> (v as? Number ?: fail(v, c)).toShort()
            c == java.lang.Byte.TYPE || c == java.lang.Byte::class.java -> (v as? Number ?: fail(v, c)).toByte()
            c == Number::class.java -> v as? Number ?: fail(v, c)
            c.isEnum -> c.enumConstants.firstOrNull { (it as Enum<*>).name == v } ?: fail(v, c)
            Map::class.java.isAssignableFrom(c) -> {
                val m = v as? Map<*, *> ?: fail(v, c)
                @Suppress("UNCHECKED_CAST")
                val out = (if (c.isInterface || Modifier.isAbstract(c.modifiers)) HashMap<String, Any?>() else c.newInstance()) as MutableMap<String, Any?>
                m.forEach { (k, x) -> out[k as String] = convert(x, args?.getOrNull(1) ?: Any::class.java) }
                out
            }
            Collection::class.java.isAssignableFrom(c) -> {
                val items = (v as? List<*>) ?: (v as? Map<*, *>)?.values?.toList() ?: fail(v, c)
                @Suppress("UNCHECKED_CAST")
                val out = (if (!c.isInterface && !Modifier.isAbstract(c.modifiers)) c.newInstance()
                    else if (Set::class.java.isAssignableFrom(c)) LinkedHashSet<Any?>() else ArrayList<Any?>()) as MutableCollection<Any?>
                items.forEach { out.add(convert(it, args?.getOrNull(0) ?: Any::class.java)) }
                out
            }
            c.isInstance(v) && v !is Map<*, *> && v !is List<*> -> v
            v is Map<*, *> -> toBean(v, c)
            else -> fail(v, c)
        }
    }

    private fun toBean(m: Map<*, *>, c: Class<*>): Any {
        val ctor = try { c.getDeclaredConstructor() } catch (e: NoSuchMethodException) {
            throw DatabaseException("Class ${c.name} does not define a no-argument constructor. If you are using ProGuard, make sure these constructors are not stripped.")
        }
        ctor.isAccessible = true
        val o = ctor.newInstance()
        val props = props(c).read
        // A key with no setter or field is skipped silently here; the real SDK logs a warning for
        // it unless the class has @IgnoreExtraProperties.
        m.forEach { (k, x) ->
            val p = props[k] ?: return@forEach
            if (p.setter != null) {
                val value = convert(x, p.setter.genericParameterTypes[0])
                if (value != null || !p.setter.parameterTypes[0].isPrimitive) p.setter.invoke(o, value)
            } else if (p.field != null) {
                val value = convert(x, p.field.genericType)
                if (value != null || !p.field.type.isPrimitive) p.field.set(o, value)
            }
        }
        return o
    }

    class Prop(val getter: Method?, val setter: Method?, val field: Field?)

    /** How a class is read from the tree (tree name -> setter or field) and written to it (tree name -> getter or public field). */
    class Props(val read: Map<String, Prop>, val write: Map<String, Prop>)

    private val cache = ConcurrentHashMap<Class<*>, Props>()

    /** Bean getters/setters and fields; @PropertyName (on the getter for writing, on the setter for reading) and @Exclude honoured. */
    fun props(c: Class<*>): Props = cache.getOrPut(c) {
        val fields = LinkedHashMap<String, Field>()
        var k: Class<*>? = c
        while (k != null && k != Any::class.java) {
            k.declaredFields.filter { !Modifier.isStatic(it.modifiers) && !Modifier.isTransient(it.modifiers) && !it.isSynthetic }
                .forEach { fields.putIfAbsent(it.name, it) }
            k = k.superclass
        }
        fun beanName(rest: String): String {
            val lower = rest.substring(0, 1).lowercase() + rest.substring(1)
            return if (lower !in fields && rest in fields) rest else lower
        }
        val getters = LinkedHashMap<String, Method>()
        val setters = LinkedHashMap<String, Method>()
        for (m in c.methods) {
            if (Modifier.isStatic(m.modifiers) || m.isBridge || m.isSynthetic || m.declaringClass == Any::class.java) continue
            val n = m.name
            when {
                m.parameterCount == 0 && n.length > 3 && n.startsWith("get") && m.returnType != Void.TYPE -> getters[beanName(n.substring(3))] = m
                m.parameterCount == 0 && n.length > 2 && n.startsWith("is") &&
                    (m.returnType == java.lang.Boolean.TYPE || m.returnType == java.lang.Boolean::class.java) -> getters[beanName(n.substring(2))] = m
                m.parameterCount == 1 && n.length > 3 && n.startsWith("set") -> setters[beanName(n.substring(3))] = m
            }
        }
        fun renamed(o: java.lang.reflect.AccessibleObject?) = o?.getAnnotation(PropertyName::class.java)?.value
        val read = LinkedHashMap<String, Prop>()
        val write = LinkedHashMap<String, Prop>()
        for (name in (getters.keys + setters.keys + fields.keys).distinct()) {
            val g = getters[name]
            val s = setters[name]
            val f = fields[name]?.takeIf { Modifier.isPublic(it.modifiers) || g != null || s != null }
            if (g == null && s == null && f == null) continue
            if (listOfNotNull<java.lang.reflect.AccessibleObject>(g, s, f).any { it.isAnnotationPresent(Exclude::class.java) }) continue
            f?.isAccessible = true
            val prop = Prop(g, s, f)
            when {
                g != null -> write[renamed(g) ?: name] = prop
                Modifier.isPublic(f!!.modifiers) -> write[renamed(f) ?: name] = prop
            }
            when {
                s != null -> read[renamed(s) ?: name] = prop
                f != null -> read[renamed(f) ?: renamed(g) ?: name] = prop
            }
        }
        Props(read, write)
    }
}
