/*
 * Converts between JSON and an entity with a required entity type, four required slots (name,
 * more, fuzzy, identify) and three optional ones (type, individual, lexicon). read resolves the
 * entity type under the name "BaikeEntry", reads each required slot unconditionally and reads each
 * optional slot only when its key exists. write rebuilds the same keys in the same order on top of
 * the entity type's node and skips absent optional slots. The identify slot holds an IdentifyMode
 * constant. The nested more, history and dinosaur types are entity types: the first two are empty,
 * and dinosaur holds one required name slot.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.Slot;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.InvocationTargetException;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

public class BaikeEntry<T extends EntityType>
		extends com.xiaomi.ai.api.intent.IntentionEntity<T, com.xiaomi.ai.api.intent.general> {

	@Required
	private T entity_type;

	@Required
	private Slot<String> name;

	/**
	 * Integer slot read with Integer.class. It shares its name with the nested type more, but a
	 * field and a class live in separate namespaces, so expressions such as entity.more refer to
	 * this field.
	 */
	@Required
	private Slot<Integer> more;

	@Required
	private Slot<Boolean> fuzzy;

	@Required
	private Slot<IdentifyMode> identify;

	private Optional<Slot<String>> type = Optional.EMPTY;

	/**
	 * Slot types come from Knowledge, whose nested Individual and Lexicon classes are passed to
	 * readSlot as the target class.
	 */
	private Optional<Slot<Knowledge.Individual>> individual = Optional.EMPTY;

	private Optional<Slot<Knowledge.Lexicon>> lexicon = Optional.EMPTY;

	/**
	 * Leaves all required fields null; read uses the one-argument constructor and fills the slots
	 * through the setters.
	 */
	public BaikeEntry() {
	}

	@Override
	public T entityValue() {
		return entity_type;
	}

	public static BaikeEntry read(
			com.fasterxml.jackson.databind.JsonNode jsonNodes, Optional<String> intentionEntityName)
			throws IllegalAccessException, InvocationTargetException,
			NoSuchMethodException {
		BaikeEntry entity = new BaikeEntry(
				com.xiaomi.ai.api.intent.IntentUtils.readEntityType(jsonNodes,
						"BaikeEntry", intentionEntityName));

		// Required slots are read without a jsonNodes.has guard. Only the three optional ones are
		// skipped when absent.
		entity.setName(
				com.xiaomi.ai.api.intent.IntentUtils.readSlot(
						jsonNodes.get("name"),
						String.class));

		entity.setMore(
				com.xiaomi.ai.api.intent.IntentUtils.readSlot(
						jsonNodes.get("more"),
						Integer.class));

		entity.setFuzzy(
				com.xiaomi.ai.api.intent.IntentUtils.readSlot(
						jsonNodes.get("fuzzy"),
						Boolean.class));

		if (jsonNodes.has("type")) {
			entity.setType(
					com.xiaomi.ai.api.intent.IntentUtils.readSlot(
							jsonNodes.get("type"),
							String.class));
		}

		if (jsonNodes.has("individual")) {
			entity.setIndividual(
					com.xiaomi.ai.api.intent.IntentUtils.readSlot(
							jsonNodes.get("individual"),
							Knowledge.Individual.class));
		}

		// identify is read between individual and lexicon, and write follows the same order. Since
		// Jackson's ObjectNode keeps insertion order, the output keys come out in this sequence.
		entity.setIdentify(
				com.xiaomi.ai.api.intent.IntentUtils.readSlot(
						jsonNodes.get("identify"),
						IdentifyMode.class));

		if (jsonNodes.has("lexicon")) {
			entity.setLexicon(
					com.xiaomi.ai.api.intent.IntentUtils.readSlot(
							jsonNodes.get("lexicon"),
							Knowledge.Lexicon.class));
		}

		return entity;
	}

	public static JsonNode write(
			BaikeEntry entity) throws IllegalAccessException,
			InvocationTargetException, NoSuchMethodException {
		com.fasterxml.jackson.databind.node.ObjectNode objectNode =
				(com.fasterxml.jackson.databind.node.ObjectNode) com.xiaomi.ai.api.intent.IntentUtils.writeEntityType(
						entity.entity_type);

		objectNode.set("name", com.xiaomi.ai.api.intent.IntentUtils.writeSlot(
						entity.name));

		objectNode.set("more", com.xiaomi.ai.api.intent.IntentUtils.writeSlot(
						entity.more));

		objectNode.set("fuzzy", com.xiaomi.ai.api.intent.IntentUtils.writeSlot(
						entity.fuzzy));

		// entity is raw, so get() comes back erased and is cast to Slot for writeSlot.
		if (entity.type.isPresent()) {
			objectNode.set("type", com.xiaomi.ai.api.intent.IntentUtils.writeSlot(
							(Slot) entity.type.get()));
		}

		if (entity.individual.isPresent()) {
			objectNode.set("individual", com.xiaomi.ai.api.intent.IntentUtils.writeSlot(
							(Slot) entity.individual.get()));
		}

		objectNode.set("identify", com.xiaomi.ai.api.intent.IntentUtils.writeSlot(
						entity.identify));

		if (entity.lexicon.isPresent()) {
			objectNode.set("lexicon", com.xiaomi.ai.api.intent.IntentUtils.writeSlot(
							(Slot) entity.lexicon.get()));
		}

		return objectNode;
	}

	@Required
	public T getEntityType() {
		return entity_type;
	}

	@Required
	public Slot<Boolean> getFuzzy() {
		return fuzzy;
	}

	@Required
	public Slot<IdentifyMode> getIdentify() {
		return identify;
	}

	public Optional<Slot<Knowledge.Individual>> getIndividual() {
		return individual;
	}

	public Optional<Slot<Knowledge.Lexicon>> getLexicon() {
		return lexicon;
	}

	@Required
	public Slot<Integer> getMore() {
		return more;
	}

	@Required
	public Slot<String> getName() {
		return name;
	}

	public Optional<Slot<String>> getType() {
		return type;
	}

	@Required
	public BaikeEntry setEntityType(T entity_type) {
		this.entity_type = entity_type;
		return this;
	}

	@Required
	public BaikeEntry setFuzzy(Slot<Boolean> fuzzy) {
		this.fuzzy = fuzzy;
		return this;
	}

	@Required
	public BaikeEntry setIdentify(Slot<IdentifyMode> identify) {
		this.identify = identify;
		return this;
	}

	/**
	 * Optional slot setters wrap the argument through Optional.of, whereas required setters such
	 * as setMore store the Slot directly.
	 */
	public BaikeEntry setIndividual(Slot<Knowledge.Individual> individual) {
		this.individual = Optional.of(individual);
		return this;
	}

	public BaikeEntry setLexicon(Slot<Knowledge.Lexicon> lexicon) {
		this.lexicon = Optional.of(lexicon);
		return this;
	}

	@Required
	public BaikeEntry setMore(Slot<Integer> more) {
		this.more = more;
		return this;
	}

	@Required
	public BaikeEntry setName(Slot<String> name) {
		this.name = name;
		return this;
	}

	public BaikeEntry setType(Slot<String> type) {
		this.type = Optional.of(type);
		return this;
	}

	public BaikeEntry(
			T entity_type) {
		this.entity_type = entity_type;
	}

	/**
	 * Sets every required field and leaves the three optional slots at Optional.EMPTY.
	 */
	public BaikeEntry(
			T entity_type, Slot<String> name, Slot<Integer> more,
			Slot<Boolean> fuzzy, Slot<IdentifyMode> identify) {
		this.entity_type = entity_type;
		this.name = name;
		this.more = more;
		this.fuzzy = fuzzy;
		this.identify = identify;
	}

	/**
	 * Entity type with no fields: read ignores the input, and write always returns an empty
	 * object.
	 */
	public static class more implements EntityType {

		public static more read(
				com.fasterxml.jackson.databind.JsonNode jsonNodes) {
			more entityType = new more();

			return entityType;
		}

		public static com.fasterxml.jackson.databind.node.ObjectNode write(
				more entityType) {
			com.fasterxml.jackson.databind.node.ObjectNode objectNode =
					com.xiaomi.ai.api.intent.IntentUtils.objectMapper.createObjectNode();

			return objectNode;

		}

	}

	/**
	 * Has the same empty shape as more, so a history instance always serializes to {}.
	 */
	public static class history implements EntityType {

		public static history read(
				com.fasterxml.jackson.databind.JsonNode jsonNodes) {
			history entityType = new history();

			return entityType;
		}

		public static com.fasterxml.jackson.databind.node.ObjectNode write(
				history entityType) {
			com.fasterxml.jackson.databind.node.ObjectNode objectNode =
					com.xiaomi.ai.api.intent.IntentUtils.objectMapper.createObjectNode();

			return objectNode;

		}

	}

	/**
	 * Entity type holding one required name slot. read takes jsonNodes.get("name") with no has
	 * guard, and write always sets the name key.
	 */
	public static class dinosaur implements EntityType {

		@Required
		private Slot<String> name;

		public static dinosaur read(
				com.fasterxml.jackson.databind.JsonNode jsonNodes) throws IllegalAccessException,
				InvocationTargetException, NoSuchMethodException {
			dinosaur entityType = new dinosaur();

			entityType.setName(
					com.xiaomi.ai.api.intent.IntentUtils.readSlot(
							jsonNodes.get("name"),
							String.class));

			return entityType;
		}

		public static com.fasterxml.jackson.databind.node.ObjectNode write(
				dinosaur entityType) throws IllegalAccessException,
				InvocationTargetException, NoSuchMethodException {
			com.fasterxml.jackson.databind.node.ObjectNode objectNode =
					com.xiaomi.ai.api.intent.IntentUtils.objectMapper.createObjectNode();

			objectNode.set("name", com.xiaomi.ai.api.intent.IntentUtils.writeSlot(
							entityType.name));

			return objectNode;

		}

		@Required
		public Slot<String> getName() {
			return name;
		}

		@Required
		public dinosaur setName(Slot<String> name) {
			this.name = name;
			return this;
		}

		public dinosaur(
				Slot<String> name) {
			this.name = name;
		}

		public dinosaur() {
		}

	}

	/**
	 * Each constant pairs an int id with the string that find and write use as its JSON name.
	 */
	public enum IdentifyMode {

		@JsonEnumDefaultValue
		NotBaike(0, "NotBaike"),
		IntentWeak(1, "IntentWeak"),
		IntentStrong(2, "IntentStrong");

		private int id;

		private String name;

		IdentifyMode(
				int id, String name) {
			this.id = id;
			this.name = name;
		}

		/**
		 * Returns the first constant whose name equals the argument, case-sensitively; otherwise
		 * it returns the first declared constant. For example, find("IntentStrong") gives
		 * IntentStrong, while find("intentStrong") or find(null) gives NotBaike, because e.name is
		 * never null and equals(null) is false.
		 */
		public static IdentifyMode find(
				String name) {
			for (IdentifyMode e : values()) {
				if (e.name.equals(name)) {
					return e;
				}
			}

			if (values().length > 0) {
				return values()[0];
			}
			else {
				return null;
			}
		}

		public static IdentifyMode read(
				String name) {
			return find(name);
		}

		/**
		 * Emits the name string, not the id, so IntentWeak writes "IntentWeak". A null argument
		 * throws NullPointerException on getName.
		 */
		public static String write(
				IdentifyMode name) {
			return name.getName();
		}

		/**
		 * id is kept alongside the name, but find, read and write never consult it.
		 */
		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

	}


}
