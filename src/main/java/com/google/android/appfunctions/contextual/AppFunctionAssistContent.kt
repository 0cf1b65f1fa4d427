package com.google.android.appfunctions.contextual

import android.os.Bundle
import java.util.Objects
import kotlin.jvm.JvmStatic

/**
 * A data class containing a list of [EntityData]. This is the primary object to transfer to other
 * apps via [android.app.assist.AssistContent].
 */
public class AppFunctionAssistContent(public val entityDataList: List<EntityData>) : Bundleable {
    /**
     * Layout is one nested bundle holding the entry count plus one sub-bundle per entry, keyed by
     * its list index.
     */
    override fun writeToBundle(bundle: Bundle, key: String) {
        val entityBundle =
            Bundle().apply {
                putInt(EXTRA_ENTITY_DATA_COUNT, entityDataList.size)

                entityDataList.forEachIndexed { index, entityData ->
                    entityData.writeToBundle(this, getEntityDataBundleKey(index))
                }
            }

        bundle.putBundle(key, entityBundle)
    }

    override fun toString(): String = "AppFunctionAssistContent(entityDataList=$entityDataList)"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AppFunctionAssistContent) return false
        return entityDataList == other.entityDataList
    }

    override fun hashCode(): Int = Objects.hash(entityDataList)

    public companion object {
        /**
         * Key to get the AppFunctionAssistContent from a bundle of
         * [android.app.assist.AssistContent.getExtras].
         */
        public const val EXTRA_APP_FUNCTION_DATA: String =
            "android.app.assist.extra.APP_FUNCTION_DATA"

        private const val EXTRA_ENTITY_DATA_COUNT = "EntityDataCount"

        /**
         * Returns Bundle key used for a single [EntityData] bundle in an AppFunctionAssistContent
         * which is created in [writeToBundle].
         */
        private fun getEntityDataBundleKey(index: Int) = "EntityData_$index"

        /** Reads a [AppFunctionAssistContent] from [bundle] at the given [key] */
        @JvmStatic
        public fun readFromBundle(bundle: Bundle, key: String): AppFunctionAssistContent? {
            // An absent key yields null, but a present bundle with bad contents throws.
            val entityBundle = bundle.getBundle(key) ?: return null

            val entityCount = entityBundle.getInt(EXTRA_ENTITY_DATA_COUNT, -1)

            // -1 only marks a missing count; a count of 0 is valid and reads back as an empty
            // list.
            require(entityCount != -1) {
                "Corrupt bundle for AppFunctionAssistContent: Cannot find EntityDataCount"
            }

            val entityDataList =
                (0 until entityCount).map {
                    // A gap at any index below the count throws IllegalStateException instead of
                    // skipping that entry.
                    EntityData.readFromBundle(entityBundle, getEntityDataBundleKey(it))
                        ?: error("Required value was null.")
                }

            return AppFunctionAssistContent(entityDataList)
        }
    }
}
