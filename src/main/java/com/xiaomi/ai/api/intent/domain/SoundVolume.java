/*
 * Maps a volume request between JSON and Java. The required entity_type is chosen by
 * IntentUtils.readEntityType: mute carries an optional delay, and autoAdjustment carries nothing.
 * Up to five optional slots (value, numeric, percent, multiple, target) ride alongside it. read
 * first builds the entity type and then fills only the slots whose keys are present. write starts
 * from the node written for the entity type and adds each present slot under the same key it was
 * read from, so a round trip keeps the keys unchanged.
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

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

@SuppressWarnings("all")
public class SoundVolume<T extends EntityType> extends IntentionEntity<T, general> {

	/**
	 * Read and written under its own "value" key, separately from numeric, although both hold
	 * Miai.Number; setting one never touches the other.
	 */
	@Deprecated
	private Optional<Slot<Miai.Number>> value = (Optional<Slot<Miai.Number>>) Optional.EMPTY;
	private Optional<Slot<Miai.Number>> numeric = (Optional<Slot<Miai.Number>>) Optional.EMPTY;
	private Optional<Slot<Miai.Fraction>> percent = (Optional<Slot<Miai.Fraction>>) Optional.EMPTY;
	private Optional<Slot<Miai.Multiple>> multiple = (Optional<Slot<Miai.Multiple>>) Optional.EMPTY;
	private Optional<Slot<SoundVolumeType>> target = (Optional<Slot<SoundVolumeType>>) Optional.EMPTY;
	/*
	 * 请求的体度类型，一个是静音，一个是音量调节相关操作（调大、调小、调到30%等）
	 */
	@Required
	private T entity_type;

	/**
	 * Leaves entity_type null; read goes through the one-argument constructor instead.
	 */
	public SoundVolume() {
	}

	public static SoundVolume read(JsonNode entity, Optional<String> entitySchema) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		// The type name "SoundVolume" and the schema go to readEntityType, which picks the entity
		// type; the slots are then read independently, in the same order write uses.
		SoundVolume intentionEntity = new SoundVolume((EntityType) IntentUtils.readEntityType(entity, "SoundVolume", entitySchema));
		if (entity.has("value")) {
			intentionEntity.setValue(IntentUtils.readSlot(entity.get("value"), Miai.Number.class));
		}
		if (entity.has("numeric")) {
			intentionEntity.setNumeric(IntentUtils.readSlot(entity.get("numeric"), Miai.Number.class));
		}
		if (entity.has("percent")) {
			intentionEntity.setPercent(IntentUtils.readSlot(entity.get("percent"), Miai.Fraction.class));
		}
		if (entity.has("multiple")) {
			intentionEntity.setMultiple(IntentUtils.readSlot(entity.get("multiple"), Miai.Multiple.class));
		}
		if (entity.has("target")) {
			intentionEntity.setTarget(IntentUtils.readSlot(entity.get("target"), SoundVolume.SoundVolumeType.class));
		}
		return intentionEntity;
	}

	public static JsonNode write(SoundVolume intentionEntity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		// The cast requires the entity-type writer to return an ObjectNode. The slot keys are
		// added onto that same node, and Jackson's set replaces any same-named key already there.
		ObjectNode entityNode = (ObjectNode) IntentUtils.writeEntityType(((SoundVolume) intentionEntity).entity_type);
		if (intentionEntity.value.isPresent()) {
			entityNode.set("value", IntentUtils.writeSlot((Slot) intentionEntity.value.get()));
		}
		if (intentionEntity.numeric.isPresent()) {
			entityNode.set("numeric", IntentUtils.writeSlot((Slot) intentionEntity.numeric.get()));
		}
		if (intentionEntity.percent.isPresent()) {
			entityNode.set("percent", IntentUtils.writeSlot((Slot) intentionEntity.percent.get()));
		}
		if (intentionEntity.multiple.isPresent()) {
			entityNode.set("multiple", IntentUtils.writeSlot((Slot) intentionEntity.multiple.get()));
		}
		if (intentionEntity.target.isPresent()) {
			entityNode.set("target", IntentUtils.writeSlot((Slot) intentionEntity.target.get()));
		}
		return entityNode;
	}

	@Override
	public T entityValue() {
		// Returns the stored entity_type, which is null after the no-argument constructor until
		// setEntityType runs.
		return this.entity_type;
	}

	/**
	 * @return 请求的体度类型，一个是静音，一个是音量调节相关操作（调大、调小、调到30%等）
	 */
	@Required
	public T getEntityType() {
		return this.entity_type;
	}

	public Optional<Slot<Miai.Multiple>> getMultiple() {
		return this.multiple;
	}

	public Optional<Slot<Miai.Number>> getNumeric() {
		return this.numeric;
	}

	public Optional<Slot<Miai.Fraction>> getPercent() {
		return this.percent;
	}

	public Optional<Slot<SoundVolumeType>> getTarget() {
		return this.target;
	}

	@Deprecated
	public Optional<Slot<Miai.Number>> getValue() {
		return this.value;
	}

	/**
	 * @param entityType 请求的体度类型，一个是静音，一个是音量调节相关操作（调大、调小、调到30%等）
	 */
	@Required
	public SoundVolume setEntityType(T entityType) {
		this.entity_type = entityType;
		return this;
	}

	/**
	 * Setters wrap the value with Optional.of and return this for chaining. Optional.of maps null
	 * to EMPTY, so passing null clears a slot.
	 */
	public SoundVolume setMultiple(Slot<Miai.Multiple> multiple) {
		this.multiple = Optional.of(multiple);
		return this;
	}

	public SoundVolume setNumeric(Slot<Miai.Number> numeric) {
		this.numeric = Optional.of(numeric);
		return this;
	}

	public SoundVolume setPercent(Slot<Miai.Fraction> percent) {
		this.percent = Optional.of(percent);
		return this;
	}

	public SoundVolume setTarget(Slot<SoundVolumeType> target) {
		this.target = Optional.of(target);
		return this;
	}

	@Deprecated
	public SoundVolume setValue(Slot<Miai.Number> value) {
		this.value = Optional.of(value);
		return this;
	}

	/**
	 * Used by read to fix the entity type at construction; the slots still start empty.
	 */
	public SoundVolume(T defaultValue) {
		this.entity_type = defaultValue;
	}

	/**
	 * The entity type for muting. Its only field, delay, is written with the same present-only
	 * rule as the outer slots.
	 */
	public static class mute implements EntityType {

		private Optional<Slot<Miai.Duration>> delay = (Optional<Slot<Miai.Duration>>) Optional.EMPTY;

		/**
		 * Only the "delay" key is read, and any other key in jsonNode is ignored.
		 */
		public static mute read(JsonNode jsonNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
			mute entityType = new mute();
			if (jsonNode.has("delay")) {
				entityType.setDelay(IntentUtils.readSlot(jsonNode.get("delay"), Miai.Duration.class));
			}
			return entityType;
		}

		public static ObjectNode write(mute entityType) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
			ObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
			if (entityType.delay.isPresent()) {
				jsonNode.set("delay", IntentUtils.writeSlot(((mute) entityType).delay.get()));
			}
			return jsonNode;
		}

		public Optional<Slot<Miai.Duration>> getDelay() {
			return this.delay;
		}

		public mute setDelay(Slot<Miai.Duration> delay) {
			this.delay = Optional.of(delay);
			return this;
		}
	}

	/*
	 * 请求调大/调小音量
	 */
	public static class autoAdjustment implements EntityType {

		/**
		 * Input is ignored and write returns an empty object, so the type itself is the whole
		 * payload.
		 */
		public static autoAdjustment read(JsonNode jsonNode) {
			return new autoAdjustment();
		}

		public static ObjectNode write(autoAdjustment entityType) {
			return IntentUtils.objectMapper.createObjectNode();
		}
	}
	/*
	 * 请求调整过的音量类型，包括闹钟、导航、电话、助手、多媒体等
	 */
	public static enum SoundVolumeType {

		/**
		 * Same fallback role as in find below: an unknown name becomes Assistant.
		 */
		@JsonEnumDefaultValue
		Assistant(1, "Assistant"),
		Alarm(2, "Alarm"),
		Ring(3, "Ring"),
		MediaPlayer(4, "MediaPlayer"),
		Microphone(5, "Microphone"),
		Navigation(6, "Navigation"),
		Call(7, "Call"),
		OriginalVocal(8, "OriginalVocal")
		;
		private int id;
		private String name;

		private SoundVolumeType(int id, String name)
		{
			this.id = id;
			this.name = name;
		}

		/**
		 * The wire names equal the constant names here, so "Alarm" gives Alarm, while "alarm" or
		 * null gives Assistant.
		 */
		public static SoundVolumeType find(String name) {
			for(SoundVolumeType e : SoundVolumeType.values()) {
				if (e.name.equals(name)) {
					return e;
				}
			}
			if (SoundVolumeType.values().length > 0) {
				return SoundVolumeType.values()[0];
			}
			return null;
		}

		public static SoundVolumeType read(String name) {
			return SoundVolumeType.find(name);
		}

		/**
		 * A null enumVal throws NullPointerException.
		 */
		public static String write(SoundVolumeType enumVal) {
			return enumVal.getName();
		}

		public int getId() {
			return id;
		}
		public String getName() {
			return name;
		}
	}
	
}
