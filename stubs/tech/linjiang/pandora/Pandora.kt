// Stand-in for Pandora (not served), an on-device network inspector: its interceptor passes every request on unchanged.
package tech.linjiang.pandora

import okhttp3.Interceptor

class Pandora private constructor() {

    val interceptor = Interceptor { chain -> chain.proceed(chain.request()) }

    companion object {
        private val instance by lazy { Pandora() }

        @JvmStatic
        fun get(): Pandora = instance
    }
}
