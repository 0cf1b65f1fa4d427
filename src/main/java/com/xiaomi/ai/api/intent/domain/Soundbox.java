/*
 * Maps a smart-speaker control request between JSON and Java: a required entity_type plus seven
 * optional slots, such as device, room and timing. read asks IntentUtils.readEntityType for the
 * type under the name "Soundbox" and then fills each slot whose snake_case key is present. write
 * starts from the node written for the entity type and adds the present slots under the same keys.
 * The getters and setters use camelCase names for those snake_case fields.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.ai.api.intent.slots.Miai;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.InvocationTargetException;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

@SuppressWarnings("all")
public class Soundbox<T extends EntityType> extends IntentionEntity<T, general> {

	/**
	 * The text slots from device to description each hold Slot<String>; read leaves any absent key
	 * at Optional.EMPTY.
	 */
	private Optional<Slot<String>> device = (Optional<Slot<String>>) Optional.EMPTY;
	private Optional<Slot<String>> room = (Optional<Slot<String>>) Optional.EMPTY;
	private Optional<Slot<Boolean>> is_all_to_operate = (Optional<Slot<Boolean>>) Optional.EMPTY;
	private Optional<Slot<String>> sub_category = (Optional<Slot<String>>) Optional.EMPTY;
	private Optional<Slot<String>> service_entity = (Optional<Slot<String>>) Optional.EMPTY;
	private Optional<Slot<String>> description = (Optional<Slot<String>>) Optional.EMPTY;
	private Optional<Slot<Miai.Datetime>> timing = (Optional<Slot<Miai.Datetime>>) Optional.EMPTY;
	@Required
	private T entity_type;

	/**
	 * Leaves entity_type null until setEntityType runs.
	 */
	public Soundbox() {
	}

	public static Soundbox read(JsonNode entity, Optional<String> entitySchema) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		// Slots are read in declaration order, and unknown keys are ignored.
		Soundbox intentionEntity = new Soundbox((EntityType) IntentUtils.readEntityType(entity, "Soundbox", entitySchema));
		if (entity.has("device")) {
			intentionEntity.setDevice(IntentUtils.readSlot(entity.get("device"), String.class));
		}
		if (entity.has("room")) {
			intentionEntity.setRoom(IntentUtils.readSlot(entity.get("room"), String.class));
		}
		if (entity.has("is_all_to_operate")) {
			// Read as Boolean, so the slot carries true or false rather than text.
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
		// The cast needs an ObjectNode from writeEntityType, and each slot key replaces any
		// same-named field that node already holds.
		ObjectNode entityNode = (ObjectNode) IntentUtils.writeEntityType(((Soundbox) intentionEntity).entity_type);
		if (intentionEntity.device.isPresent()) {
			entityNode.set("device", IntentUtils.writeSlot((Slot) intentionEntity.device.get()));
		}
		if (intentionEntity.room.isPresent()) {
			entityNode.set("room", IntentUtils.writeSlot((Slot) intentionEntity.room.get()));
		}
		if (intentionEntity.is_all_to_operate.isPresent()) {
			entityNode.set("is_all_to_operate", IntentUtils.writeSlot((Slot) intentionEntity.is_all_to_operate.get()));
		}
		if (intentionEntity.sub_category.isPresent()) {
			entityNode.set("sub_category", IntentUtils.writeSlot((Slot) intentionEntity.sub_category.get()));
		}
		if (intentionEntity.service_entity.isPresent()) {
			entityNode.set("service_entity", IntentUtils.writeSlot((Slot) intentionEntity.service_entity.get()));
		}
		if (intentionEntity.description.isPresent()) {
			entityNode.set("description", IntentUtils.writeSlot((Slot) intentionEntity.description.get()));
		}
		if (intentionEntity.timing.isPresent()) {
			entityNode.set("timing", IntentUtils.writeSlot((Slot) intentionEntity.timing.get()));
		}
		return entityNode;
	}

	@Override
	public T entityValue() {
		// Returns the stored entity_type, so it is null after the no-argument constructor.
		return this.entity_type;
	}

	public Optional<Slot<String>> getDescription() {
		return this.description;
	}

	public Optional<Slot<String>> getDevice() {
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
	public Optional<Slot<Boolean>> getIsAllToOperate() {
		return this.is_all_to_operate;
	}

	/**
	 * 房间名称，如客厅
	 */
	public Optional<Slot<String>> getRoom() {
		return this.room;
	}

	public Optional<Slot<String>> getServiceEntity() {
		return this.service_entity;
	}

	/**
	 * 控制的品类
	 */
	public Optional<Slot<String>> getSubCategory() {
		return this.sub_category;
	}

	/**
	 * 音箱控制的时间
	 */
	public Optional<Slot<Miai.Datetime>> getTiming() {
		return this.timing;
	}

	/**
	 * Setters wrap the value with Optional.of and return this for chaining. Optional.of maps null
	 * to EMPTY, so passing null clears a slot.
	 */
	public Soundbox setDescription(Slot<String> description) {
		this.description = Optional.of(description);
		return this;
	}

	public Soundbox setDevice(Slot<String> device) {
		this.device = Optional.of(device);
		return this;
	}

	/**
	 * @param entityType 音箱操作请求的消息类型
	 */
	@Required
	public Soundbox setEntityType(T entityType) {
		// Replaces the type with no null check; write then passes whatever is stored to
		// writeEntityType.
		this.entity_type = entityType;
		return this;
	}

	/**
	 * @param isAllToOperate 是否全屋操作，true为全屋
	 */
	public Soundbox setIsAllToOperate(Slot<Boolean> isAllToOperate) {
		this.is_all_to_operate = Optional.of(isAllToOperate);
		return this;
	}

	/**
	 * @param room 房间名称，如客厅
	 */
	public Soundbox setRoom(Slot<String> room) {
		this.room = Optional.of(room);
		return this;
	}

	public Soundbox setServiceEntity(Slot<String> serviceEntity) {
		this.service_entity = Optional.of(serviceEntity);
		return this;
	}

	/**
	 * @param subCategory 控制的品类
	 */
	public Soundbox setSubCategory(Slot<String> subCategory) {
		this.sub_category = Optional.of(subCategory);
		return this;
	}

	/**
	 * @param timing 音箱控制的时间
	 */
	public Soundbox setTiming(Slot<Miai.Datetime> timing) {
		this.timing = Optional.of(timing);
		return this;
	}

	/**
	 * read uses this constructor to fix the entity type before the slots are filled.
	 */
	public Soundbox(T defaultValue) {
		this.entity_type = defaultValue;
	}
	
}
