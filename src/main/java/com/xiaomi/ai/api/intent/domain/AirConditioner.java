/*
 * Maps an air-conditioner intent between a Jackson JSON tree and a typed object, and back again.
 * The static read builds the object from the entity type that IntentUtils.readEntityType returns,
 * then fills each optional slot whose key appears in the tree. The static write does the reverse:
 * it starts from the node that IntentUtils.writeEntityType produces and adds each slot that is
 * present, using the same keys that read looks for. The nested enums give string-coded names for
 * modes, fan levels and vane positions. The nested entity classes follow the same read/write
 * pattern for their own slots.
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

/**
 * T is the concrete entity type held in entity_type; read and write use the raw class, so the
 * generic argument does not survive a round trip through JSON.
 */
public class AirConditioner<T extends EntityType> extends IntentionEntity<T, general> {

	/**
	 * 最外层class实体，与此intent名称精确匹配的名称为：AirConditioner
	 */
	@Required
	private T entity_type;

	/**
	 * Every optional slot starts as the shared EMPTY instance; the setters replace it with a new
	 * Optional rather than changing it.
	 */
	private Optional<Slot<String>> device = (Optional<Slot<String>>) Optional.EMPTY;

	private Optional<Slot<String>> room = (Optional<Slot<String>>) Optional.EMPTY;

	/**
	 * Besides timing, this is the only slot that is not a String; read decodes it with
	 * Boolean.class.
	 */
	private Optional<Slot<Boolean>> is_all_to_operate = (Optional<Slot<Boolean>>) Optional.EMPTY;

	private Optional<Slot<String>> sub_category = (Optional<Slot<String>>) Optional.EMPTY;

	private Optional<Slot<String>> service_entity = (Optional<Slot<String>>) Optional.EMPTY;

	private Optional<Slot<String>> description = (Optional<Slot<String>>) Optional.EMPTY;

	/**
	 * Decoded with Miai.Datetime.class, so the slot holds a parsed date-time rather than text.
	 */
	private Optional<Slot<Miai.Datetime>> timing = (Optional<Slot<Miai.Datetime>>) Optional.EMPTY;

	/**
	 * Leaves entity_type null until setEntityType is called, while every slot stays EMPTY.
	 */
	public AirConditioner() {
	}

	/**
	 * 此方法用于将整个JSON转换为Java对象
	 */
	public static AirConditioner read(final JsonNode root,
			Optional<String> skillName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		// The literal intent name and the skill name go to readEntityType, which builds the
		// required entity; its result is the only constructor argument.
		AirConditioner result = new AirConditioner(
				IntentUtils.readEntityType(root, "AirConditioner", skillName));
		// In Jackson, has is true even for a key whose value is an explicit JSON null, so such a
		// key still reaches readSlot.
		if (root.has("device")) {
			result.setDevice(IntentUtils.readSlot(root.get("device"), String.class));
		}
	
		if (root.has("room")) {
			result.setRoom(IntentUtils.readSlot(root.get("room"), String.class));
		}
	
		if (root.has("is_all_to_operate")) {
			result.setIsAllToOperate(IntentUtils.readSlot(root.get("is_all_to_operate"), Boolean.class));
		}
	
		if (root.has("sub_category")) {
			result.setSubCategory(IntentUtils.readSlot(root.get("sub_category"), String.class));
		}
	
		if (root.has("service_entity")) {
			result.setServiceEntity(IntentUtils.readSlot(root.get("service_entity"), String.class));
		}
	
		if (root.has("description")) {
			result.setDescription(IntentUtils.readSlot(root.get("description"), String.class));
		}
	
		if (root.has("timing")) {
			result.setTiming(IntentUtils.readSlot(root.get("timing"), Miai.Datetime.class));
		}
	
		// Any key missing from root leaves its slot at the EMPTY value set in the field
		// initializer.
		return result;
	}

	/**
	 * 此方法将Java对象转换为JSON
	 */
	public static JsonNode write(final AirConditioner value)
			throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		ObjectNode result;
		// The entity type's node must be an ObjectNode, or the cast throws ClassCastException; the
		// slots below are added to that same node rather than to a new wrapper.
		result = (ObjectNode)IntentUtils.writeEntityType(value.entity_type);
		if (value.device.isPresent()) {
			// set takes the key first and the node second. The raw Slot cast lets the typed slot
			// pass to writeSlot.
			result.set("device", IntentUtils.writeSlot((Slot) value.device.get()));
		}
	
		if (value.room.isPresent()) {
			result.set("room", IntentUtils.writeSlot((Slot) value.room.get()));
		}
	
		if (value.is_all_to_operate.isPresent()) {
			result.set("is_all_to_operate", IntentUtils.writeSlot((Slot) value.is_all_to_operate.get()));
		}
	
		if (value.sub_category.isPresent()) {
			result.set("sub_category", IntentUtils.writeSlot((Slot) value.sub_category.get()));
		}
	
		if (value.service_entity.isPresent()) {
			result.set("service_entity", IntentUtils.writeSlot((Slot) value.service_entity.get()));
		}
	
		if (value.description.isPresent()) {
			result.set("description", IntentUtils.writeSlot((Slot) value.description.get()));
		}
	
		if (value.timing.isPresent()) {
			result.set("timing", IntentUtils.writeSlot((Slot) value.timing.get()));
		}
	
		// If the entity type's node already has a key with a slot's name, ObjectNode.set replaces
		// that value with the slot.
		return result;
	}

	@Override
	public T entityValue() {
		// Returns the same field as getEntityType; it satisfies the IntentionEntity contract.
		return entity_type;
	}

	public Optional<Slot<String>> getDescription() {
		return description;
	}

	public Optional<Slot<String>> getDevice() {
		return device;
	}

	/**
	 * 获取 最外层class实体，与此intent名称精确匹配的名称为：AirConditioner
	 */
	@Required
	public T getEntityType() {
		return entity_type;
	}

	public Optional<Slot<Boolean>> getIsAllToOperate() {
		return is_all_to_operate;
	}

	public Optional<Slot<String>> getRoom() {
		return room;
	}

	public Optional<Slot<String>> getServiceEntity() {
		return service_entity;
	}

	public Optional<Slot<String>> getSubCategory() {
		return sub_category;
	}

	public Optional<Slot<Miai.Datetime>> getTiming() {
		return timing;
	}

	/**
	 * Setters wrap the slot in Optional.of and return this so calls can be chained. Optional.of
	 * maps null to EMPTY, so passing null clears the slot.
	 */
	public AirConditioner setDescription(final Slot<String> value) {
		this.description = Optional.of(value);
		return this;
	}

	public AirConditioner setDevice(final Slot<String> value) {
		this.device = Optional.of(value);
		return this;
	}

	/**
	 * 设置 最外层class实体，与此intent名称精确匹配的名称为：AirConditioner
	 */
	@Required
	public AirConditioner setEntityType(final T value) {
		// Unlike the slot setters, this stores the value directly without an Optional, so null is
		// kept as null.
		this.entity_type = value;
		return this;
	}

	public AirConditioner setIsAllToOperate(final Slot<Boolean> value) {
		this.is_all_to_operate = Optional.of(value);
		return this;
	}

	public AirConditioner setRoom(final Slot<String> value) {
		this.room = Optional.of(value);
		return this;
	}

	public AirConditioner setServiceEntity(final Slot<String> value) {
		this.service_entity = Optional.of(value);
		return this;
	}

	public AirConditioner setSubCategory(final Slot<String> value) {
		this.sub_category = Optional.of(value);
		return this;
	}

	public AirConditioner setTiming(final Slot<Miai.Datetime> value) {
		this.timing = Optional.of(value);
		return this;
	}

	
	/**
	 * Sets only the entity type; slots are added afterwards through the chained setters, as read
	 * does.
	 */
	public AirConditioner(final T entity_type) {
		this.entity_type = entity_type;
	}


	/**
	 * Horizontal vane positions; each constant carries an id and a wire name that JSON uses for
	 * lookup.
	 */
	public static enum ACHorizontalPosition {
		@JsonEnumDefaultValue LeftSweep(0, "LeftSweep"),
		FreezeLeft(1, "FreezeLeft"),
		MiddlePosition(2, "MiddlePosition"),
		FreezeRight(3, "FreezeRight"),
		RightSweep(4, "RightSweep");

		private int id;

		private String name;

		ACHorizontalPosition(final int id, final String name) {
			this.id = id;
			this.name = name;
		}

		/**
		 * Matches on the stored name string, not on the constant's Java name; for example,
		 * find("FreezeRight") returns FreezeRight with id 3.
		 */
		public static ACHorizontalPosition find(final String name) {
			for (ACHorizontalPosition entry : values()) {
				if (entry.name.equals(name)) {
					return entry;
				}
			}

			// A name that matches no entry falls back to the first constant, the one marked
			// @JsonEnumDefaultValue, rather than null; null comes back only when the enum has no
			// constants. A null name also takes the fallback, since equals(null) is false for
			// every entry.
			return values().length > 0 ? values()[0] : null;
		}

		/**
		 * Delegates to find, so unknown names get the same fallback to the first constant.
		 */
		public static ACHorizontalPosition read(String name) {
			return find(name);
		}

		/**
		 * Emits the stored name, so write(find(s)) gives back s whenever s matched an entry; a
		 * null value throws NullPointerException.
		 */
		public static String write(ACHorizontalPosition value) {
			return value.getName();
		}

		/**
		 * For every constant shown, the id equals its declared position, but no lookup in this
		 * file uses the id.
		 */
		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}

	public static enum ACMode {
		/**
		 * Auto's stored name is longer than "Auto", so find("Auto") matches no entry by name; it
		 * still returns Auto, because Auto is the first constant and takes the fallback.
		 */
		@JsonEnumDefaultValue Auto(0, "Auto\uff08value=0\uff09"),
		Heat(1, "Heat"),
		Cool(2, "Cool"),
		Dry(3, "Dry"),
		Fan(4, "Fan"),
		EnergySaving(5, "EnergySaving"),
		SoftWind(6, "SoftWind"),
		Sleep(7, "Sleep"),
		UnStraightBlowing(8, "UnStraightBlowing"),
		Strong(9, "Strong");

		private int id;

		private String name;

		ACMode(final int id, final String name) {
			this.id = id;
			this.name = name;
		}

		/**
		 * Since the fallback is Auto, an unknown name such as "Quiet", which belongs only to
		 * ACFanLevel, also returns Auto, so a caller cannot tell a real Auto from a miss.
		 */
		public static ACMode find(final String name) {
			for (ACMode entry : values()) {
				if (entry.name.equals(name)) {
					return entry;
				}
			}

			return values().length > 0 ? values()[0] : null;
		}

		public static ACMode read(String name) {
			return find(name);
		}

		/**
		 * write(Auto) returns Auto's full stored name, and find maps that exact string back to
		 * Auto, so the round trip holds even though it differs from "Auto".
		 */
		public static String write(ACMode value) {
			return value.getName();
		}

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}

	/**
	 * Vertical vane positions, searched by name in the same way as the horizontal ones.
	 */
	public static enum ACVerticalPosition {
		@JsonEnumDefaultValue TopRating(0, "TopRating"),
		FreezeTop(1, "FreezeTop"),
		MiddleTop(2, "MiddleTop"),
		/**
		 * Shares a Java name with the horizontal MiddlePosition, but it is a separate constant
		 * with id 3, not 2.
		 */
		MiddlePosition(3, "MiddlePosition"),
		MiddleDown(4, "MiddleDown"),
		FreezeDown(5, "FreezeDown"),
		LowerRating(6, "LowerRating");

		private int id;

		private String name;

		ACVerticalPosition(final int id, final String name) {
			this.id = id;
			this.name = name;
		}

		public static ACVerticalPosition find(final String name) {
			for (ACVerticalPosition entry : values()) {
				if (entry.name.equals(name)) {
					return entry;
				}
			}

			// Unmatched names fall back to TopRating, the first constant.
			return values().length > 0 ? values()[0] : null;
		}

		public static ACVerticalPosition read(String name) {
			return find(name);
		}

		public static String write(ACVerticalPosition value) {
			return value.getName();
		}

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}

	public static enum ACFanLevel {
		/**
		 * Like ACMode.Auto, this constant's stored name differs from "Auto" and is reached by
		 * exact match or by the fallback.
		 */
		@JsonEnumDefaultValue Auto(0, "Auto\uff08value=0\uff09"),
		Low(1, "Low"),
		Medium(2, "Medium"),
		High(3, "High"),
		Quiet(4, "Quiet"),
		Turbo(5, "Turbo"),
		Strong(6, "Strong");

		private int id;

		private String name;

		ACFanLevel(final int id, final String name) {
			this.id = id;
			this.name = name;
		}

		/**
		 * equals is case-sensitive, so find("Turbo") returns Turbo with id 5 while find("turbo")
		 * falls back to Auto.
		 */
		public static ACFanLevel find(final String name) {
			for (ACFanLevel entry : values()) {
				if (entry.name.equals(name)) {
					return entry;
				}
			}

			return values().length > 0 ? values()[0] : null;
		}

		public static ACFanLevel read(String name) {
			return find(name);
		}

		public static String write(ACFanLevel value) {
			return value.getName();
		}

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}

	/**
	 * entity: verticalSwing
	 */
	public static class verticalSwing implements EntityType {

		/**
		 * This entity has no slots, so the node's contents are ignored and a new empty instance is
		 * returned.
		 */
		public static verticalSwing read(final JsonNode jsonNode) {
			final verticalSwing result = new verticalSwing();
			return result;
		}

		/**
		 * Always produces an empty object, since there is no state to write.
		 */
		public static ObjectNode write(final verticalSwing value) {
			final ObjectNode result = IntentUtils.objectMapper.createObjectNode();
			return result;
		}
	}

	/**
	 * entity: verticalPosition
	 */
	public static class verticalPosition implements EntityType {

		/**
		 * Holds the vertical position as an enum slot; it starts EMPTY until read or setName fills
		 * it.
		 */
		private Optional<Slot<ACVerticalPosition>> name = (Optional<Slot<ACVerticalPosition>>) Optional.EMPTY;

		public static verticalPosition read(final JsonNode jsonNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
			final verticalPosition result = new verticalPosition();
			
			if (jsonNode.has("name")) {
				// readSlot receives the enum class, so decoding the name into ACVerticalPosition
				// is left to IntentUtils.
				result.setName(IntentUtils.readSlot(jsonNode.get("name"), ACVerticalPosition.class));
			}
		
			return result;
		}

		public static ObjectNode write(final verticalPosition value)
				throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
			final ObjectNode result = IntentUtils.objectMapper.createObjectNode();
			if (value.name.isPresent()) {
			    // Written under the same "name" key that read checks, so the slot survives a round
			    // trip.
			    result.set("name", IntentUtils.writeSlot(value.name.get()));
			}
		
			return result;
		}

		public Optional<Slot<ACVerticalPosition>> getName() {
			return name;
		}

		public verticalPosition setName(final Slot<ACVerticalPosition> value) {
			this.name = Optional.of(value);
			return this;
		}
	}

	/**
	 * entity: temperature
	 */
	public static class temperature implements EntityType {

		/**
		 * The temperature is kept as a Miai.Number slot, not as a primitive, so whatever the slot
		 * carries alongside the number is kept too.
		 */
		private Optional<Slot<Miai.Number>> value = (Optional<Slot<Miai.Number>>) Optional.EMPTY;

		public static temperature read(final JsonNode jsonNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
			final temperature result = new temperature();
			
			if (jsonNode.has("value")) {
				// A tree without a "value" key yields a temperature whose slot stays EMPTY rather
				// than failing.
				result.setValue(IntentUtils.readSlot(jsonNode.get("value"), Miai.Number.class));
			}
		
			return result;
		}

		public static ObjectNode write(final temperature value)
				throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
			final ObjectNode result = IntentUtils.objectMapper.createObjectNode();
			// The parameter and the field share the name value, so value.value is the slot of the
			// object being written.
			if (value.value.isPresent()) {
			    result.set("value", IntentUtils.writeSlot(value.value.get()));
			}
		
			return result;
		}

		public Optional<Slot<Miai.Number>> getValue() {
			return value;
		}

		public temperature setValue(final Slot<Miai.Number> value) {
			this.value = Optional.of(value);
			return this;
		}
	}

	/**
	 * entity: switch
	 */
	public static class __switch implements EntityType {

		/**
		 * Like verticalSwing, this carries no slots; read ignores the node, and write emits an
		 * empty object.
		 */
		public static __switch read(final JsonNode jsonNode) {
			final __switch result = new __switch();
			return result;
		}

		public static ObjectNode write(final __switch value) {
			final ObjectNode result = IntentUtils.objectMapper.createObjectNode();
			return result;
		}
	}

	/**
	 * entity: mode
	 */
	public static class mode implements EntityType {

		/**
		 * Holds the operating mode as an ACMode slot; the mode's name lookup rules apply when it
		 * is decoded.
		 */
		private Optional<Slot<ACMode>> name = (Optional<Slot<ACMode>>) Optional.EMPTY;

		public static mode read(final JsonNode jsonNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
			final mode result = new mode();
			
			if (jsonNode.has("name")) {
				// Decoded with ACMode.class under the key "name", the same key write emits.
				result.setName(IntentUtils.readSlot(jsonNode.get("name"), ACMode.class));
			}
		
			return result;
		}

		public static ObjectNode write(final mode value)
				throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
			final ObjectNode result = IntentUtils.objectMapper.createObjectNode();
			if (value.name.isPresent()) {
			    result.set("name", IntentUtils.writeSlot(value.name.get()));
			}
		
			return result;
		}

		public Optional<Slot<ACMode>> getName() {
			return name;
		}

		public mode setName(final Slot<ACMode> value) {
			this.name = Optional.of(value);
			return this;
		}
	}

	/**
	 * entity: horizontalSwing
	 */
	public static class horizontalSwing implements EntityType {

		/**
		 * No slots: read ignores its input.
		 */
		public static horizontalSwing read(final JsonNode jsonNode) {
			final horizontalSwing result = new horizontalSwing();
			return result;
		}

		/**
		 * Returns a new empty object each time.
		 */
		public static ObjectNode write(final horizontalSwing value) {
			final ObjectNode result = IntentUtils.objectMapper.createObjectNode();
			return result;
		}
	}

	/**
	 * entity: horizontalPosition
	 */
	public static class horizontalPosition implements EntityType {

		/**
		 * Holds the horizontal position as an ACHorizontalPosition slot, separate from the
		 * vertical one.
		 */
		private Optional<Slot<ACHorizontalPosition>> name = (Optional<Slot<ACHorizontalPosition>>) Optional.EMPTY;

		public static horizontalPosition read(final JsonNode jsonNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
			final horizontalPosition result = new horizontalPosition();
			
			if (jsonNode.has("name")) {
				// Checks only the "name" key; any other keys in the node are ignored.
				result.setName(IntentUtils.readSlot(jsonNode.get("name"), ACHorizontalPosition.class));
			}
		
			return result;
		}

		public static ObjectNode write(final horizontalPosition value)
				throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
			final ObjectNode result = IntentUtils.objectMapper.createObjectNode();
			if (value.name.isPresent()) {
			    result.set("name", IntentUtils.writeSlot(value.name.get()));
			}
		
			return result;
		}

		public Optional<Slot<ACHorizontalPosition>> getName() {
			return name;
		}

		public horizontalPosition setName(final Slot<ACHorizontalPosition> value) {
			this.name = Optional.of(value);
			return this;
		}
	}

	/**
	 * entity: heater
	 */
	public static class heater implements EntityType {

		/**
		 * Slotless like switch and the swing entities: read returns a new empty instance.
		 */
		public static heater read(final JsonNode jsonNode) {
			final heater result = new heater();
			return result;
		}

		/**
		 * The node is always empty, so a heater entity carries nothing beyond its type.
		 */
		public static ObjectNode write(final heater value) {
			final ObjectNode result = IntentUtils.objectMapper.createObjectNode();
			return result;
		}
	}

	/**
	 * entity: fanLevel
	 */
	public static class fanLevel implements EntityType {

		/**
		 * Numeric fan level, kept alongside the named level in name; either, both or neither may
		 * be set.
		 */
		private Optional<Slot<Miai.Number>> number = (Optional<Slot<Miai.Number>>) Optional.EMPTY;

		/**
		 * Named fan level, decoded with ACFanLevel.class.
		 */
		private Optional<Slot<ACFanLevel>> name = (Optional<Slot<ACFanLevel>>) Optional.EMPTY;

		/**
		 * Reads number before name; the two keys are independent, and neither is checked against
		 * the other.
		 */
		public static fanLevel read(final JsonNode jsonNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
			final fanLevel result = new fanLevel();
			
			if (jsonNode.has("number")) {
				result.setNumber(IntentUtils.readSlot(jsonNode.get("number"), Miai.Number.class));
			}
		
			if (jsonNode.has("name")) {
				result.setName(IntentUtils.readSlot(jsonNode.get("name"), ACFanLevel.class));
			}
		
			return result;
		}

		public static ObjectNode write(final fanLevel value)
				throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
			final ObjectNode result = IntentUtils.objectMapper.createObjectNode();
			// Each slot is written only if present, so an empty fanLevel writes as an empty
			// object.
			if (value.number.isPresent()) {
			    result.set("number", IntentUtils.writeSlot(value.number.get()));
			}
		
			// Written after number, so the output lists number first when both are present.
			if (value.name.isPresent()) {
			    result.set("name", IntentUtils.writeSlot(value.name.get()));
			}
		
			return result;
		}

		public Optional<Slot<ACFanLevel>> getName() {
			return name;
		}

		public Optional<Slot<Miai.Number>> getNumber() {
			return number;
		}

		public fanLevel setName(final Slot<ACFanLevel> value) {
			this.name = Optional.of(value);
			return this;
		}

		public fanLevel setNumber(final Slot<Miai.Number> value) {
			this.number = Optional.of(value);
			return this;
		}
	}
}
