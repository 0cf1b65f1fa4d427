package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.ai.api.intent.slots.Miai;

import json.JsonNode;

import java.lang.reflect.InvocationTargetException;

import optional.OptionalValue;

import node.JsonObjectNode;

@SuppressWarnings("all")
public class Soundbox<T extends EntityType> extends IntentionEntity<T, general> {

	/**
	 * Every slot starts empty and is optional. Only entity_type is marked required.
	 */
	private OptionalValue<Slot<String>> device = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;
	private OptionalValue<Slot<String>> room = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;
	private OptionalValue<Slot<Boolean>> is_all_to_operate = (OptionalValue<Slot<Boolean>>) OptionalValue.EMPTY;
	private OptionalValue<Slot<String>> sub_category = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;
	private OptionalValue<Slot<String>> service_entity = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;
	private OptionalValue<Slot<String>> description = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;
	private OptionalValue<Slot<Miai.Datetime>> timing = (OptionalValue<Slot<Miai.Datetime>>) OptionalValue.EMPTY;
	@Required
	private T entity_type;

	/**
	 * Leaves entity_type null. Set it before write, because the output object is built from it.
	 */
	public Soundbox() {
	}

	public static Soundbox read(JsonNode entity, OptionalValue<String> entitySchema) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		// The entity type is read first, under the "Soundbox" schema name. Each slot is then read
		// only when its key exists: is_all_to_operate as a Boolean, timing as a Datetime and the
		// rest as plain strings.
		Soundbox intentionEntity = new Soundbox((EntityType) IntentUtils.readEntityType(entity, "Soundbox", entitySchema));
		if (entity.has("device")) {
			intentionEntity.setDevice(IntentUtils.readSlot(entity.get("device"), String.class));
		}
		if (entity.has("room")) {
			intentionEntity.setRoom(IntentUtils.readSlot(entity.get("room"), String.class));
		}
		if (entity.has("is_all_to_operate")) {
			intentionEntity.setIsAllToOperate(IntentUtils.readSlot(entity.get("is_all_to_operate"), Boolean.class));
		}
		if (entity.has("sub_category")) {
			intentionEntity.setSubCategory(IntentUtils.readSlot(entity.get("sub_category"), String.class));
		}
		if (entity.has("service_entity")) {
			intentionEntity.setServiceEntity(IntentUtils.readSlot(entity.get("service_entity"), String.class));
		}
		if (entity.has("description")) {
			intentionEntity.setDescription(IntentUtils.readSlot(entity.get("description"), String.class));
		}
		if (entity.has("timing")) {
			intentionEntity.setTiming(IntentUtils.readSlot(entity.get("timing"), Miai.Datetime.class));
		}
		return intentionEntity;
	}

	public static JsonNode write(Soundbox intentionEntity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		// The object returned for the entity type is the base. Present slots are added under the
		// same snake_case keys that read looks for, so a read followed by a write keeps the same
		// set of keys.
		JsonObjectNode entityNode = (JsonObjectNode) IntentUtils.writeEntityType(((Soundbox) intentionEntity).entity_type);
		if (intentionEntity.device.isPresent()) {
			entityNode.put(IntentUtils.writeSlot((Slot) intentionEntity.device.get()), "device");
		}
		if (intentionEntity.room.isPresent()) {
			entityNode.put(IntentUtils.writeSlot((Slot) intentionEntity.room.get()), "room");
		}
		// Written only when set, so an absent flag is not the same as false. Callers must check
		// presence before reading the Boolean.
		if (intentionEntity.is_all_to_operate.isPresent()) {
			entityNode.put(IntentUtils.writeSlot((Slot) intentionEntity.is_all_to_operate.get()), "is_all_to_operate");
		}
		if (intentionEntity.sub_category.isPresent()) {
			entityNode.put(IntentUtils.writeSlot((Slot) intentionEntity.sub_category.get()), "sub_category");
		}
		if (intentionEntity.service_entity.isPresent()) {
			entityNode.put(IntentUtils.writeSlot((Slot) intentionEntity.service_entity.get()), "service_entity");
		}
		if (intentionEntity.description.isPresent()) {
			entityNode.put(IntentUtils.writeSlot((Slot) intentionEntity.description.get()), "description");
		}
		if (intentionEntity.timing.isPresent()) {
			entityNode.put(IntentUtils.writeSlot((Slot) intentionEntity.timing.get()), "timing");
		}
		return entityNode;
	}

	@Override
	public T entityValue() {
		return this.entity_type;
	}

	public OptionalValue<Slot<String>> getDescription() {
		return this.description;
	}

	public OptionalValue<Slot<String>> getDevice() {
		return this.device;
	}

	/**
	 * @return 音箱操作请求的消息类型
	 */
	@Required
	public T getEntityType() {
		return this.entity_type;
	}

	/**
	 * 是否全屋操作，true为全屋
	 */
	public OptionalValue<Slot<Boolean>> getIsAllToOperate() {
		return this.is_all_to_operate;
	}

	/**
	 * 房间名称，如客厅
	 */
	public OptionalValue<Slot<String>> getRoom() {
		return this.room;
	}

	public OptionalValue<Slot<String>> getServiceEntity() {
		return this.service_entity;
	}

	/**
	 * 控制的品类
	 */
	public OptionalValue<Slot<String>> getSubCategory() {
		return this.sub_category;
	}

	/**
	 * 音箱控制的时间
	 */
	public OptionalValue<Slot<Miai.Datetime>> getTiming() {
		return this.timing;
	}

	/**
	 * Setters always store a present value and return this for chaining. None can reset a slot to
	 * empty.
	 */
	public Soundbox setDescription(Slot<String> description) {
		this.description = OptionalValue.of(description);
		return this;
	}

	public Soundbox setDevice(Slot<String> device) {
		this.device = OptionalValue.of(device);
		return this;
	}

	/**
	 * @param entityType 音箱操作请求的消息类型
	 */
	@Required
	public Soundbox setEntityType(T entityType) {
		this.entity_type = entityType;
		return this;
	}

	/**
	 * @param isAllToOperate 是否全屋操作，true为全屋
	 */
	public Soundbox setIsAllToOperate(Slot<Boolean> isAllToOperate) {
		this.is_all_to_operate = OptionalValue.of(isAllToOperate);
		return this;
	}

	/**
	 * @param room 房间名称，如客厅
	 */
	public Soundbox setRoom(Slot<String> room) {
		this.room = OptionalValue.of(room);
		return this;
	}

	public Soundbox setServiceEntity(Slot<String> serviceEntity) {
		this.service_entity = OptionalValue.of(serviceEntity);
		return this;
	}

	/**
	 * @param subCategory 控制的品类
	 */
	public Soundbox setSubCategory(Slot<String> subCategory) {
		this.sub_category = OptionalValue.of(subCategory);
		return this;
	}

	/**
	 * @param timing 音箱控制的时间
	 */
	public Soundbox setTiming(Slot<Miai.Datetime> timing) {
		this.timing = OptionalValue.of(timing);
		return this;
	}

	/**
	 * read uses this constructor, so the required type is in place before any slot is set.
	 */
	public Soundbox(T defaultValue) {
		this.entity_type = defaultValue;
	}
	
}
