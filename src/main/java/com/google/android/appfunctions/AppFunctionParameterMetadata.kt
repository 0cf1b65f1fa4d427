package com.google.android.appfunctions

import java.util.Objects

/** Represents the metadata for a parameter of @AppFunction. */
class AppFunctionParameterMetadata(
    /** The unique id of the parameter. */
    val id: String,

    /** The namespace of the parameter. */
    val namespace: String,

    /** The name of the parameter. */
    val name: String,

    /** The description of the parameter. */
    val description: String,

    /** The type of the parameter. */
    val parameterType: AppFunctionDataTypeMetadata
) {
    /** The form the schema inventory builds: [qualifiedName] is the id, [packageName] the namespace. */
    constructor(
        dataType: AppFunctionDataTypeMetadata,
        description: String,
        name: String,
        packageName: String,
        qualifiedName: String,
    ) : this(qualifiedName, packageName, name, description, dataType)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AppFunctionParameterMetadata) return false
        // parameterType is compared through its own equals, so nested type metadata must define
        // equality for this to work by value.
        return Objects.equals(namespace, other.namespace) &&
            Objects.equals(id, other.id) &&
            Objects.equals(name, other.name) &&
            Objects.equals(description, other.description) &&
            Objects.equals(parameterType, other.parameterType)
    }

    /**
     * Keep this in step with equals. A field compared there but not hashed here, or the reverse,
     * breaks hash-based collections.
     */
    override fun hashCode(): Int {
        return Objects.hash(namespace, id, name, description, parameterType)
    }

    override fun toString(): String {
        return "AppFunctionParameterMetadata(namespace=$namespace, id=$id, name=$name, description=$description, parameterType=$parameterType)"
    }
}
