/*
 * Builds one Fresco ImagePipelineConfig for the process and caches it. initialize must run first
 * to store the MemoryTrimmable. The first getConfiguration call then registers that trimmable and
 * sets up a size-limited disk cache under the app cache directory. Later calls return the cached
 * config, and on those calls the context may be null.
 */
package com.belteto.belteto.common.suppliers

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import com.facebook.cache.disk.DiskCacheConfig
import com.facebook.common.memory.MemoryTrimmable
import com.facebook.common.memory.NoOpMemoryTrimmableRegistry
import com.facebook.imagepipeline.core.ImagePipelineConfig

@SuppressLint("StaticFieldLeak")
object FrescoImagePipelineConfigurationSupplier {

    private const val FRESCO_MAX_DISKCACHE_SIZE: Long = 30 * 1024 * 1024 //Total size of disk cache in bytes
    private const val FRESCO_LOW_DISKCACHE_SIZE: Long = 10 * 1024 * 1024 //Size of disk cache in bytes when disk space is low
    private const val FRESCO_VERYLOW_DISKCACHE_SIZE: Long = 5 * 1024 * 1024 //Size of disk cache in bytes when disk space is very low

    /**
     * Null until the first successful getConfiguration call; after that the same instance is
     * returned on every call.
     */
    private var frescoImagePipeline: ImagePipelineConfig? = null

    private var memoryTrimmable: MemoryTrimmable? = null

    fun initialize(memoryTrimmable: MemoryTrimmable) {
        this.memoryTrimmable = memoryTrimmable
    }

    fun getConfiguration(appContext: Context?): ImagePipelineConfig {

        if (memoryTrimmable == null) {
            throw RuntimeException("You must first call the initialize method before using getFrescoImagePipelineConfiguration()")
        }

        // Once the config is built, this block is skipped and appContext is ignored, so a
        // different context passed later has no effect.
        if (frescoImagePipeline == null) {
            if (appContext == null) {
                throw RuntimeException("No context has been supplied and frescoImagePipeline is not yet initialized!")
            }

            val memoryTrimmableRegistry = NoOpMemoryTrimmableRegistry.getInstance()
            // The check at the top of getConfiguration guarantees that memoryTrimmable is set by
            // this point.
            memoryTrimmableRegistry.registerMemoryTrimmable(memoryTrimmable!!)

            // Cached images go in an image_cache folder inside the app's cache directory.
            val diskCacheConfig = DiskCacheConfig.newBuilder(appContext)
                    .setBaseDirectoryPath(appContext.cacheDir)
                    .setBaseDirectoryName("image_cache")
                    .setMaxCacheSize(FRESCO_MAX_DISKCACHE_SIZE)
                    .setMaxCacheSizeOnLowDiskSpace(FRESCO_LOW_DISKCACHE_SIZE)
                    .setMaxCacheSizeOnVeryLowDiskSpace(FRESCO_VERYLOW_DISKCACHE_SIZE)
                    .build()

            frescoImagePipeline = ImagePipelineConfig.newBuilder(appContext)
                    .setMemoryTrimmableRegistry(memoryTrimmableRegistry)
                    .setBitmapsConfig(Bitmap.Config.RGB_565) //Use this if you need fast transitions without alpha. 1/2 the size of ARGB_8888
                    .setMainDiskCacheConfig(diskCacheConfig)
                    .build()
        }

        return frescoImagePipeline!!
    }
}
