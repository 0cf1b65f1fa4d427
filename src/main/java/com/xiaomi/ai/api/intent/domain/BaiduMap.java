/*
 * Converts between JSON and an entity that pairs a required entity type with a required
 * package_name string slot. read first resolves the entity type from the whole input under the
 * name "BaiduMap", then always reads package_name. write starts from the node writeEntityType
 * returns and always adds package_name, so that key appears in every output. The nested page type
 * holds an optional name slot that is read and written only when present.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.Slot;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.InvocationTargetException;

import com.xiaomi.common.Optional;

public class BaiduMap<T extends EntityType>
		extends com.xiaomi.ai.api.intent.IntentionEntity<T, com.xiaomi.ai.api.intent.general> {

	@Required
	private T entity_type;

	@Required
	private Slot<String> package_name;

	/**
	 * Leaves both required fields null; read instead uses the one-argument constructor and then
	 * setPackageName.
	 */
	public BaiduMap() {
	}

	@Override
	public T entityValue() {
		return entity_type;
	}

	public static BaiduMap read(
			com.fasterxml.jackson.databind.JsonNode jsonNodes, Optional<String> intentionEntityName)
			throws IllegalAccessException, InvocationTargetException,
			NoSuchMethodException {
		BaiduMap entity = new BaiduMap(
				com.xiaomi.ai.api.intent.IntentUtils.readEntityType(jsonNodes,
						"BaiduMap", intentionEntityName));

		// package_name has no jsonNodes.has guard, unlike optional slots, because it is @Required.
		// What a missing key yields depends on readSlot.
		entity.setPackageName(
				com.xiaomi.ai.api.intent.IntentUtils.readSlot(
						jsonNodes.get("package_name"),
						String.class));

		return entity;
	}

	public static JsonNode write(
			BaiduMap entity) throws IllegalAccessException,
			InvocationTargetException, NoSuchMethodException {
		// Slot keys are added onto the entity type's own node, so writeEntityType must return an
		// ObjectNode for this cast to hold.
		com.fasterxml.jackson.databind.node.ObjectNode objectNode =
				(com.fasterxml.jackson.databind.node.ObjectNode) com.xiaomi.ai.api.intent.IntentUtils.writeEntityType(
						entity.entity_type);

		// There is no isPresent check here because package_name is a plain field, not an Optional,
		// and it is written unconditionally.
		objectNode.set("package_name", com.xiaomi.ai.api.intent.IntentUtils.writeSlot(
						entity.package_name));

		return objectNode;
	}

	@Required
	public T getEntityType() {
		return entity_type;
	}

	@Required
	public Slot<String> getPackageName() {
		return package_name;
	}

	@Required
	public BaiduMap setEntityType(T entity_type) {
		this.entity_type = entity_type;
		return this;
	}

	@Required
	public BaiduMap setPackageName(Slot<String> package_name) {
		this.package_name = package_name;
		return this;
	}

	public BaiduMap(
			T entity_type) {
		this.entity_type = entity_type;
	}

	/**
	 * Fills both required fields in one call, so neither is left null after construction.
	 */
	public BaiduMap(
			T entity_type, Slot<String> package_name) {
		this.entity_type = entity_type;
		this.package_name = package_name;
	}

	public static class page implements EntityType {

		/**
		 * Starts as Optional.EMPTY, so a page built with the no-argument constructor writes an
		 * empty object.
		 */
		private Optional<Slot<String>> name = Optional.EMPTY;

		public static page read(
				com.fasterxml.jackson.databind.JsonNode jsonNodes) throws IllegalAccessException,
				InvocationTargetException, NoSuchMethodException {
			page entityType = new page();

			if (jsonNodes.has("name")) {
				entityType.setName(
						com.xiaomi.ai.api.intent.IntentUtils.readSlot(
								jsonNodes.get("name"),
								String.class));
			}

			return entityType;
		}

		public static com.fasterxml.jackson.databind.node.ObjectNode write(
				page entityType) throws IllegalAccessException,
				InvocationTargetException, NoSuchMethodException {
			com.fasterxml.jackson.databind.node.ObjectNode objectNode =
					com.xiaomi.ai.api.intent.IntentUtils.objectMapper.createObjectNode();

			// name.isPresent() gates the write, so a page read without name writes no name key.
			if (entityType.name.isPresent()) {
				objectNode.set("name", com.xiaomi.ai.api.intent.IntentUtils.writeSlot(
								(Slot) entityType.name.get()));
			}

			return objectNode;

		}

		public Optional<Slot<String>> getName() {
			return name;
		}

		public page setName(Slot<String> name) {
			this.name = Optional.of(name);
			return this;
		}

	}


}
