/*
 * Wraps a single required entity type with no slots and converts it to and from JSON. read hands
 * the whole input and the fixed name "BackupReset" to IntentUtils.readEntityType and wraps the
 * result. write returns whatever node writeEntityType builds for that type. The nested setting and
 * factoryReset types carry no fields, so their read ignores the input and their write yields an
 * empty object.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.InvocationTargetException;

import com.xiaomi.common.Optional;

public class BackupReset<T extends EntityType>
		extends com.xiaomi.ai.api.intent.IntentionEntity<T, com.xiaomi.ai.api.intent.general> {

	@Required
	private T entity_type;

	/**
	 * Leaves entity_type null, so entityValue returns null until setEntityType or the one-argument
	 * constructor supplies a type.
	 */
	public BackupReset() {
	}

	@Override
	public T entityValue() {
		return entity_type;
	}

	public static BackupReset read(
			com.fasterxml.jackson.databind.JsonNode jsonNodes, Optional<String> intentionEntityName)
			throws IllegalAccessException, InvocationTargetException,
			NoSuchMethodException {
		BackupReset entity = new BackupReset(
				com.xiaomi.ai.api.intent.IntentUtils.readEntityType(jsonNodes,
						"BackupReset", intentionEntityName));

		return entity;
	}

	public static JsonNode write(
			BackupReset entity) throws IllegalAccessException,
			InvocationTargetException, NoSuchMethodException {
		// The cast requires writeEntityType to return an ObjectNode; any other JsonNode kind
		// throws ClassCastException here.
		com.fasterxml.jackson.databind.node.ObjectNode objectNode =
				(com.fasterxml.jackson.databind.node.ObjectNode) com.xiaomi.ai.api.intent.IntentUtils.writeEntityType(
						entity.entity_type);

		return objectNode;
	}

	@Required
	public T getEntityType() {
		return entity_type;
	}

	@Required
	public BackupReset setEntityType(T entity_type) {
		this.entity_type = entity_type;
		return this;
	}

	public BackupReset(
			T entity_type) {
		this.entity_type = entity_type;
	}

	/**
	 * Carries no state: read returns a new instance whatever the input, and write always returns a
	 * new empty JSON object.
	 */
	public static class setting implements EntityType {

		public static setting read(
				com.fasterxml.jackson.databind.JsonNode jsonNodes) {
			setting entityType = new setting();

			return entityType;
		}

		public static com.fasterxml.jackson.databind.node.ObjectNode write(
				setting entityType) {
			com.fasterxml.jackson.databind.node.ObjectNode objectNode =
					com.xiaomi.ai.api.intent.IntentUtils.objectMapper.createObjectNode();

			return objectNode;

		}

	}

	public static class factoryReset implements EntityType {

		public static factoryReset read(
				com.fasterxml.jackson.databind.JsonNode jsonNodes) {
			factoryReset entityType = new factoryReset();

			return entityType;
		}

		public static com.fasterxml.jackson.databind.node.ObjectNode write(
				factoryReset entityType) {
			com.fasterxml.jackson.databind.node.ObjectNode objectNode =
					com.xiaomi.ai.api.intent.IntentUtils.objectMapper.createObjectNode();

			return objectNode;

		}

	}


}
