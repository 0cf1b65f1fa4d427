package com.google.android.appfunctions.contextual

import android.os.Bundle
import java.util.Objects
import kotlin.jvm.JvmStatic

/**
 * Holds the data to share to other apps via [android.app.assist.AssistContent].
 *
 * @param entityId an identifier of the entity that the app represents
 * @param entityType the type of the entity
 */
public class EntityData(public val entityId: String, public val entityType: String) : Bundleable {
    override fun writeToBundle(bundle: Bundle, key: String) {
        // Both fields are non-null and always written, so bundles made here read back without
        // error.
        val entityBundle =
            Bundle().apply {
                putString(ENTITY_ID, entityId)
                putString(ENTITY_TYPE, entityType)
            }

        bundle.putBundle(key, entityBundle)
    }

    override fun toString(): String = "EntityData(entityId=$entityId, entityType=$entityType)"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EntityData) return false
        return entityId == other.entityId && entityType == other.entityType
    }

    /**
     * Hashes the same fields that equals compares, keeping the two consistent.
     */
    override fun hashCode(): Int = Objects.hash(entityId, entityType)

    companion object {
        private const val ENTITY_ID = "EntityId"
        private const val ENTITY_TYPE = "EntityType"

        /** Reads an [EntityData] from [bundle] at the given [key] */
        @JvmStatic
        public fun readFromBundle(bundle: Bundle, key: String): EntityData? {
            // An absent key yields null; a present bundle lacking either field throws
            // IllegalStateException.
            val entityBundle = bundle.getBundle(key) ?: return null

            val entityId = entityBundle.getString(ENTITY_ID) ?: error("Required value was null.")
            val entity = entityBundle.getString(ENTITY_TYPE) ?: error("Required value was null.")

            return EntityData(entityId = entityId, entityType = entity)
        }
    }
}
