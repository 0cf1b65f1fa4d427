package com.google.android.appfunctions

import java.util.Objects

/** Represents the metadata for an @AppFunction. */
class AppFunctionMetadata(
    /** The unique id of the app function. */
    val id: String,

    /** The namespace of the app function. */
    val namespace: String,

    /** Whether the app function should be enabled by default. */
    val enabledByDefault: Boolean,

    /** The description of the app function. */
    val description: String,

    /** The parameters of the app function. */
    val parameters: List<AppFunctionParameterMetadata>,

    /** The return type of the app function. */
    val returnType: AppFunctionDataTypeMetadata
) {
    /** The form the schema inventory builds: [qualifiedName] is the id, [packageName] the namespace. */
    constructor(
        dataType: AppFunctionDataTypeMetadata,
        description: String,
        isEnabledByDefault: Boolean,
        packageName: String,
        parameters: List<AppFunctionParameterMetadata>,
        qualifiedName: String,
    ) : this(qualifiedName, packageName, isEnabledByDefault, description, parameters, dataType)

    override fun toString(): String {
        return "AppFunctionMetadata(namespace='$namespace', id='$id', enabledByDefault=$enabledByDefault, description='$description', parameters=$parameters, returnType=$returnType)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AppFunctionMetadata) return false
        // All six fields take part, and parameters is compared as a List, so the same parameters
        // in a different order are not equal.
        return Objects.equals(namespace, other.namespace) &&
            Objects.equals(id, other.id) &&
            enabledByDefault == other.enabledByDefault &&
            Objects.equals(description, other.description) &&
            Objects.equals(parameters, other.parameters) &&
            Objects.equals(returnType, other.returnType)
    }

    /**
     * This must hash exactly the fields compared in equals. A new field added to one but not the
     * other breaks use as a map or set key.
     */
    override fun hashCode(): Int {
        return Objects.hash(namespace, id, enabledByDefault, description, parameters, returnType)
    }
}
