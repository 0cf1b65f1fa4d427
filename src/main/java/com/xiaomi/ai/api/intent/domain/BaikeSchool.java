package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.Slot;

import g6.k_2;

import java.lang.reflect.InvocationTargetException;

import ml.OptionalValue;

/**
 * Only the entity type is required. All six string slots are optional and may each be absent on
 * their own.
 */
public class BaikeSchool<T extends EntityType>
		extends com.xiaomi.ai.api.intent.IntentionEntity<T, com.xiaomi.ai.api.intent.general> {

	@Required
	private T entity_type;

	private OptionalValue<Slot<String>> name = OptionalValue.b;

	private OptionalValue<Slot<String>> type = OptionalValue.b;

	private OptionalValue<Slot<String>> attribute = OptionalValue.b;

	private OptionalValue<Slot<String>> special_name = OptionalValue.b;

	private OptionalValue<Slot<String>> school_attribute = OptionalValue.b;

	private OptionalValue<Slot<String>> tag = OptionalValue.b;

	public BaikeSchool() {
	}

	@Override
	public T entityValue() {
		return entity_type;
	}

	public static BaikeSchool read(
			g6.k_2 jsonNodes, OptionalValue<String> intentionEntityName)
			throws IllegalAccessException, InvocationTargetException,
			NoSuchMethodException {
		// Uses the one-argument constructor, so every optional slot starts at OptionalValue.b and
		// only keys present in the input change it.
		BaikeSchool entity = new BaikeSchool(
				com.xiaomi.ai.api.intent.IntentUtils.readEntityType(jsonNodes,
						"BaikeSchool", intentionEntityName));

		// Each key is guarded separately, so a missing key leaves only that slot absent.
		if (jsonNodes.w("name")) {
			entity.setName(
					com.xiaomi.ai.api.intent.IntentUtils.readSlot(
							jsonNodes.u("name"),
							String.class));
		}

		if (jsonNodes.w("type")) {
			entity.setType(
					com.xiaomi.ai.api.intent.IntentUtils.readSlot(
							jsonNodes.u("type"),
							String.class));
		}

		if (jsonNodes.w("attribute")) {
			entity.setAttribute(
					com.xiaomi.ai.api.intent.IntentUtils.readSlot(
							jsonNodes.u("attribute"),
							String.class));
		}

		if (jsonNodes.w("special_name")) {
			entity.setSpecialName(
					com.xiaomi.ai.api.intent.IntentUtils.readSlot(
							jsonNodes.u("special_name"),
							String.class));
		}

		if (jsonNodes.w("school_attribute")) {
			entity.setSchoolAttribute(
					com.xiaomi.ai.api.intent.IntentUtils.readSlot(
							jsonNodes.u("school_attribute"),
							String.class));
		}

		if (jsonNodes.w("tag")) {
			entity.setTag(
					com.xiaomi.ai.api.intent.IntentUtils.readSlot(
							jsonNodes.u("tag"),
							String.class));
		}

		return entity;
	}

	public static k_2 write(
			BaikeSchool entity) throws IllegalAccessException,
			InvocationTargetException, NoSuchMethodException {
		// Output starts from the entity type node, and each optional slot is added only when its
		// b() check passes. An entity read from input with no slot keys therefore writes only what
		// writeEntityType produced.
		s6.r_2 objectNode =
				(s6.r_2) com.xiaomi.ai.api.intent.IntentUtils.writeEntityType(
						entity.entity_type);

		// entity is raw, so a() comes back erased and needs the cast back to Slot.
		if (entity.name.b()) {
			objectNode.J(
					com.xiaomi.ai.api.intent.IntentUtils.writeSlot(
							(Slot) entity.name.a()),
					"name");
		}

		if (entity.type.b()) {
			objectNode.J(
					com.xiaomi.ai.api.intent.IntentUtils.writeSlot(
							(Slot) entity.type.a()),
					"type");
		}

		if (entity.attribute.b()) {
			objectNode.J(
					com.xiaomi.ai.api.intent.IntentUtils.writeSlot(
							(Slot) entity.attribute.a()),
					"attribute");
		}

		if (entity.special_name.b()) {
			objectNode.J(
					com.xiaomi.ai.api.intent.IntentUtils.writeSlot(
							(Slot) entity.special_name.a()),
					"special_name");
		}

		if (entity.school_attribute.b()) {
			objectNode.J(
					com.xiaomi.ai.api.intent.IntentUtils.writeSlot(
							(Slot) entity.school_attribute.a()),
					"school_attribute");
		}

		if (entity.tag.b()) {
			objectNode.J(
					com.xiaomi.ai.api.intent.IntentUtils.writeSlot(
							(Slot) entity.tag.a()),
					"tag");
		}

		return objectNode;
	}

	public OptionalValue<Slot<String>> getAttribute() {
		return attribute;
	}

	@Required
	public T getEntityType() {
		return entity_type;
	}

	public OptionalValue<Slot<String>> getName() {
		return name;
	}

	public OptionalValue<Slot<String>> getSchoolAttribute() {
		return school_attribute;
	}

	public OptionalValue<Slot<String>> getSpecialName() {
		return special_name;
	}

	public OptionalValue<Slot<String>> getTag() {
		return tag;
	}

	public OptionalValue<Slot<String>> getType() {
		return type;
	}

	public BaikeSchool setAttribute(Slot<String> attribute) {
		this.attribute = OptionalValue.c(attribute);
		return this;
	}

	@Required
	public BaikeSchool setEntityType(T entity_type) {
		this.entity_type = entity_type;
		return this;
	}

	public BaikeSchool setName(Slot<String> name) {
		this.name = OptionalValue.c(name);
		return this;
	}

	/**
	 * The field and JSON key are school_attribute while the setter is camel case. read and write
	 * use the literal key, so rename all of them together.
	 */
	public BaikeSchool setSchoolAttribute(Slot<String> school_attribute) {
		this.school_attribute = OptionalValue.c(school_attribute);
		return this;
	}

	/**
	 * Same naming split as school_attribute: the key "special_name" is a literal in read and
	 * write.
	 */
	public BaikeSchool setSpecialName(Slot<String> special_name) {
		this.special_name = OptionalValue.c(special_name);
		return this;
	}

	public BaikeSchool setTag(Slot<String> tag) {
		this.tag = OptionalValue.c(tag);
		return this;
	}

	public BaikeSchool setType(Slot<String> type) {
		this.type = OptionalValue.c(type);
		return this;
	}

	/**
	 * Sets only entity_type. This is the constructor read uses.
	 */
	public BaikeSchool(
			T entity_type) {
		this.entity_type = entity_type;
	}

	/**
	 * Entity type with no fields. read ignores jsonNodes and write returns an empty node.
	 */
	public static class info implements EntityType {

		public static info read(
				g6.k_2 jsonNodes) {
			info entityType = new info();

			return entityType;
		}

		public static s6.r_2 write(
				info entityType) {
			s6.r_2 objectNode =
					com.xiaomi.ai.api.intent.IntentUtils.objectMapper.k();

			return objectNode;

		}

	}


}
