/*
 * Converts between JSON and an entity with a required entity type and six optional string slots:
 * name, type, attribute, special_name, school_attribute and tag. read resolves the entity type
 * under the name "BaikeSchool" and then sets each slot whose key the input contains. write
 * reverses this, adding one key per present slot to the node writeEntityType built, so a key
 * absent on read stays absent on write. The nested info type, which carries no fields, is one
 * entity type this class can hold.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.Slot;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.InvocationTargetException;

import com.xiaomi.common.Optional;

public class BaikeSchool<T extends EntityType>
		extends com.xiaomi.ai.api.intent.IntentionEntity<T, com.xiaomi.ai.api.intent.general> {

	/**
	 * This is the only required field. Every slot beside it is an Optional, so this is the one
	 * value write always emits, via writeEntityType.
	 */
	@Required
	private T entity_type;

	/**
	 * All six slot fields share the same Optional.EMPTY default and String slot type, and differ
	 * only in their JSON key.
	 */
	private Optional<Slot<String>> name = Optional.EMPTY;

	private Optional<Slot<String>> type = Optional.EMPTY;

	private Optional<Slot<String>> attribute = Optional.EMPTY;

	private Optional<Slot<String>> special_name = Optional.EMPTY;

	private Optional<Slot<String>> school_attribute = Optional.EMPTY;

	private Optional<Slot<String>> tag = Optional.EMPTY;

	/**
	 * Leaves entity_type null; read does not use this constructor.
	 */
	public BaikeSchool() {
	}

	@Override
	public T entityValue() {
		return entity_type;
	}

	public static BaikeSchool read(
			com.fasterxml.jackson.databind.JsonNode jsonNodes, Optional<String> intentionEntityName)
			throws IllegalAccessException, InvocationTargetException,
			NoSuchMethodException {
		// Uses the one-argument constructor, so every optional slot starts at Optional.EMPTY and
		// only keys present in the input change it.
		BaikeSchool entity = new BaikeSchool(
				com.xiaomi.ai.api.intent.IntentUtils.readEntityType(jsonNodes,
						"BaikeSchool", intentionEntityName));

		// Key checks run in declaration order, and each key is looked up twice, once by has and
		// once by get.
		if (jsonNodes.has("name")) {
			entity.setName(
					com.xiaomi.ai.api.intent.IntentUtils.readSlot(
							jsonNodes.get("name"),
							String.class));
		}

		if (jsonNodes.has("type")) {
			entity.setType(
					com.xiaomi.ai.api.intent.IntentUtils.readSlot(
							jsonNodes.get("type"),
							String.class));
		}

		if (jsonNodes.has("attribute")) {
			entity.setAttribute(
					com.xiaomi.ai.api.intent.IntentUtils.readSlot(
							jsonNodes.get("attribute"),
							String.class));
		}

		if (jsonNodes.has("special_name")) {
			entity.setSpecialName(
					com.xiaomi.ai.api.intent.IntentUtils.readSlot(
							jsonNodes.get("special_name"),
							String.class));
		}

		if (jsonNodes.has("school_attribute")) {
			entity.setSchoolAttribute(
					com.xiaomi.ai.api.intent.IntentUtils.readSlot(
							jsonNodes.get("school_attribute"),
							String.class));
		}

		if (jsonNodes.has("tag")) {
			entity.setTag(
					com.xiaomi.ai.api.intent.IntentUtils.readSlot(
							jsonNodes.get("tag"),
							String.class));
		}

		// Returns the entity even if no slot key matched, in which case it carries only its entity
		// type.
		return entity;
	}

	public static JsonNode write(
			BaikeSchool entity) throws IllegalAccessException,
			InvocationTargetException, NoSuchMethodException {
		// Output starts from the entity type node, and each optional slot is added only when its
		// isPresent() check passes. An entity read from input with no slot keys therefore writes only what
		// writeEntityType produced.
		com.fasterxml.jackson.databind.node.ObjectNode objectNode =
				(com.fasterxml.jackson.databind.node.ObjectNode) com.xiaomi.ai.api.intent.IntentUtils.writeEntityType(
						entity.entity_type);

		// entity is raw, so get() comes back erased and needs the cast back to Slot.
		if (entity.name.isPresent()) {
			// writeSlot's node is stored under the key. A later set with the same key would
			// replace it, so each key is set once.
			objectNode.set("name", com.xiaomi.ai.api.intent.IntentUtils.writeSlot(
							(Slot) entity.name.get()));
		}

		if (entity.type.isPresent()) {
			objectNode.set("type", com.xiaomi.ai.api.intent.IntentUtils.writeSlot(
							(Slot) entity.type.get()));
		}

		if (entity.attribute.isPresent()) {
			objectNode.set("attribute", com.xiaomi.ai.api.intent.IntentUtils.writeSlot(
							(Slot) entity.attribute.get()));
		}

		if (entity.special_name.isPresent()) {
			objectNode.set("special_name", com.xiaomi.ai.api.intent.IntentUtils.writeSlot(
							(Slot) entity.special_name.get()));
		}

		if (entity.school_attribute.isPresent()) {
			objectNode.set("school_attribute", com.xiaomi.ai.api.intent.IntentUtils.writeSlot(
							(Slot) entity.school_attribute.get()));
		}

		if (entity.tag.isPresent()) {
			objectNode.set("tag", com.xiaomi.ai.api.intent.IntentUtils.writeSlot(
							(Slot) entity.tag.get()));
		}

		return objectNode;
	}

	/**
	 * Getters return the stored Optional itself, so callers test isPresent rather than null.
	 */
	public Optional<Slot<String>> getAttribute() {
		return attribute;
	}

	@Required
	public T getEntityType() {
		return entity_type;
	}

	public Optional<Slot<String>> getName() {
		return name;
	}

	public Optional<Slot<String>> getSchoolAttribute() {
		return school_attribute;
	}

	public Optional<Slot<String>> getSpecialName() {
		return special_name;
	}

	public Optional<Slot<String>> getTag() {
		return tag;
	}

	public Optional<Slot<String>> getType() {
		return type;
	}

	public BaikeSchool setAttribute(Slot<String> attribute) {
		this.attribute = Optional.of(attribute);
		return this;
	}

	/**
	 * Replaces the entity type in place and returns this, so calls chain like the slot setters.
	 */
	@Required
	public BaikeSchool setEntityType(T entity_type) {
		this.entity_type = entity_type;
		return this;
	}

	/**
	 * Optional slot setters wrap the argument with Optional.of and return this for chaining.
	 */
	public BaikeSchool setName(Slot<String> name) {
		this.name = Optional.of(name);
		return this;
	}

	public BaikeSchool setSchoolAttribute(Slot<String> school_attribute) {
		this.school_attribute = Optional.of(school_attribute);
		return this;
	}

	public BaikeSchool setSpecialName(Slot<String> special_name) {
		this.special_name = Optional.of(special_name);
		return this;
	}

	public BaikeSchool setTag(Slot<String> tag) {
		this.tag = Optional.of(tag);
		return this;
	}

	public BaikeSchool setType(Slot<String> type) {
		this.type = Optional.of(type);
		return this;
	}

	/**
	 * Sets only entity_type. No constructor here accepts slot values, so slots are set through the
	 * setters.
	 */
	public BaikeSchool(
			T entity_type) {
		this.entity_type = entity_type;
	}

	/**
	 * Entity type with no fields: read discards its input, and write returns a new empty
	 * ObjectNode.
	 */
	public static class info implements EntityType {

		public static info read(
				com.fasterxml.jackson.databind.JsonNode jsonNodes) {
			info entityType = new info();

			return entityType;
		}

		public static com.fasterxml.jackson.databind.node.ObjectNode write(
				info entityType) {
			com.fasterxml.jackson.databind.node.ObjectNode objectNode =
					com.xiaomi.ai.api.intent.IntentUtils.objectMapper.createObjectNode();

			return objectNode;

		}

	}


}
