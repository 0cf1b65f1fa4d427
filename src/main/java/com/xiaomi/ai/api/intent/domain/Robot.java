/*
 * Models a robot intent whose payload is one entity-type object held in entity_type, together with
 * the enums and EntityType classes that such a payload is built from. Robot.read passes the JSON,
 * the label "Robot" and the optional name to IntentUtils.readEntityType and wraps the result.
 * Robot.write hands entity_type back to IntentUtils.writeEntityType. Each nested EntityType class
 * pairs a static read(JsonNode) with a write(data) that map named JSON keys to Slot fields through
 * IntentUtils.readSlot and writeSlot. The enums translate exact wire names to constants and fall
 * back to their first constant when nothing matches.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.InvocationTargetException;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

/**
 * T is the concrete EntityType carried by an instance, for example walk or dance; the second type
 * argument to IntentionEntity is fixed to general.
 */
public class Robot<T extends EntityType> extends IntentionEntity<T, general> {

	/**
	 * Marked required, but the no-argument constructor leaves it null until setEntityType or the
	 * one-argument constructor supplies a value.
	 */
	@Required
	private T entity_type;

	/**
	 * entityValue and getEntityType return null from an instance built this way until
	 * setEntityType is called.
	 */
	public Robot() {
	}

	/**
	 * Returns a raw Robot, so callers get no compile-time T; the diamond below infers it from the
	 * value readEntityType returns, and name is passed through unchanged.
	 */
	public static Robot read(JsonNode json, Optional<String> name)
			throws IllegalAccessException, NoSuchMethodException,
			InvocationTargetException {
		// The literal "Robot" travels with the JSON and name; whatever comes back is stored as
		// entity_type by the one-argument constructor.
		return new Robot<>(IntentUtils.readEntityType(json, "Robot", name));
	}

	/**
	 * A null obj throws NullPointerException when entity_type is read. The result is cast to
	 * ObjectNode, so a non-object node from writeEntityType would throw ClassCastException here
	 * even though the declared return type is JsonNode.
	 */
	public static JsonNode write(Robot obj) throws IllegalAccessException,
			NoSuchMethodException, InvocationTargetException {
		return (ObjectNode) IntentUtils.writeEntityType(obj.entity_type);
	}

	/**
	 * Returns the same field as getEntityType; code holding only the IntentionEntity base type
	 * reaches the payload through this override.
	 */
	@Override
	public T entityValue() {
		return this.entity_type;
	}

	@Required
	public T getEntityType() {
		return entity_type;
	}

	/**
	 * Returns this as a raw Robot so calls can be chained; a null argument simply stores null.
	 */
	@Required
	public Robot setEntityType(T entity_type) {
		this.entity_type = entity_type;
		return this;
	}

	/**
	 * Used by read; the value is stored as given, with no check for null.
	 */
	public Robot(T entity_type) {
		this.entity_type = entity_type;
	}

	/**
	 * Wire names are lowercase while constants are capitalised, so find("tail") yields Tail but
	 * find("Tail") matches nothing and yields Head. Every enum below repeats this shape: id, wire
	 * name, exact lookup with first-constant fallback, and read and write wrappers.
	 */
	public enum WagPart {
		/**
		 * Jackson maps unknown values to this constant only when the mapper enables
		 * READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE. Because it is declared first, it is also
		 * the constant find falls back to, so both paths give the same result.
		 */
		@JsonEnumDefaultValue
		Head(0, "head"), Tail(1, "tail");

		/**
		 * Ids run 0 and 1 in declaration order, but getId reads this field, not ordinal(), so
		 * reordering the constants would not change an id.
		 */
		private int id;
		private String name;

		WagPart(int id, String name) {
			this.id = id;
			this.name = name;
		}

		/**
		 * Linear scan using String.equals, so matching is exact and case-sensitive. A null name
		 * equals no wire name, so null also reaches the fallback instead of throwing.
		 */
		public static WagPart find(String name) {
			for (WagPart e : values()) {
				if (e.name.equals(name)) {
					return e;
				}
			}
			// unknown names fall back to the first constant
			if (values().length > 0) {
				return values()[0];
			}
			return null;
		}

		/**
		 * An alias of find, so it never rejects an unknown name either.
		 */
		public static WagPart read(String name) {
			return find(name);
		}

		/**
		 * Calls getName on e, so a null e throws NullPointerException. write(read(x)) gives back x
		 * only when x is an exact wire name; for any other x it returns "head".
		 */
		public static String write(WagPart e) {
			return e.getName();
		}

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}

	/**
	 * Example: find("left") returns Left with id 1, while find("up") and find("Left") both return
	 * Forward, because no wire name matches them.
	 */
	public enum WhichDirec {
		@JsonEnumDefaultValue
		Forward(0, "forward"), Left(1, "left"), Right(2, "right"), Backward(3,
				"backward");

		private int id;
		private String name;

		WhichDirec(int id, String name) {
			this.id = id;
			this.name = name;
		}

		public static WhichDirec find(String name) {
			for (WhichDirec e : values()) {
				if (e.name.equals(name)) {
					return e;
				}
			}
			// unknown names fall back to the first constant
			if (values().length > 0) {
				return values()[0];
			}
			return null;
		}

		public static WhichDirec read(String name) {
			return find(name);
		}

		public static String write(WhichDirec e) {
			return e.getName();
		}

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}

	/**
	 * Wire names are camelCase. For example, "oneLegFastWalk" maps to OneLegFastWalk, while any
	 * other spelling, including "onelegfastwalk", resolves to DownWalking with id 0.
	 */
	public enum WalkWays {
		@JsonEnumDefaultValue
		DownWalking(0, "downWalking"), OneLegFastWalk(1, "oneLegFastWalk"), BodyTwisting(
				2, "bodyTwisting"), Lightly(3, "lightly"), Follow(4, "follow");

		/**
		 * Ids here are 0 through 4 and follow declaration order.
		 */
		private int id;
		private String name;

		WalkWays(int id, String name) {
			this.id = id;
			this.name = name;
		}

		public static WalkWays find(String name) {
			for (WalkWays e : values()) {
				if (e.name.equals(name)) {
					return e;
				}
			}
			// unknown names fall back to the first constant
			if (values().length > 0) {
				return values()[0];
			}
			return null;
		}

		public static WalkWays read(String name) {
			return find(name);
		}

		public static String write(WalkWays e) {
			return e.getName();
		}

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}

	/**
	 * find("welcome") returns Welcome with id 3; an unmatched name returns StayStill with id 0.
	 */
	public enum StandWays {
		@JsonEnumDefaultValue
		StayStill(0, "stayStill"), RaiseOneLeg(1, "raiseOneLeg"), OnFeet(2,
				"onFeet"), Welcome(3, "welcome");

		private int id;
		private String name;

		StandWays(int id, String name) {
			this.id = id;
			this.name = name;
		}

		public static StandWays find(String name) {
			for (StandWays e : values()) {
				if (e.name.equals(name)) {
					return e;
				}
			}
			// unknown names fall back to the first constant
			if (values().length > 0) {
				return values()[0];
			}
			return null;
		}

		public static StandWays read(String name) {
			return find(name);
		}

		public static String write(StandWays e) {
			return e.getName();
		}

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}

	/**
	 * Here each wire name is spelled exactly like its constant, so name() and getName() agree, and
	 * ids run 0 through 15 in declaration order. Matching is still case-sensitive: "pullsteelmesh"
	 * yields EndToEnd, not PullSteelMesh.
	 */
	public enum SteelMeshActions {
		@JsonEnumDefaultValue
		EndToEnd(0, "EndToEnd"), NavigateToSMT(1, "NavigateToSMT"), IdentifySMT(
				2, "IdentifySMT"), AdjustPosition(3, "AdjustPosition"), OpenHatch(
				4, "OpenHatch"), IdentifySteelMesh(5, "IdentifySteelMesh"), PickUpSteelMesh(
				6, "PickUpSteelMesh"), PullSteelMesh(7, "PullSteelMesh"), RecognizeQRcode(
				8, "RecognizeQRcode"), AlignmentSteelMesh(9,
				"AlignmentSteelMesh"), PushSteelMesh(10, "PushSteelMesh"), CloseHatch(
				11, "CloseHatch"), IdentifyPlacementRack(12,
				"IdentifyPlacementRack"), NavigateToPlacementRack(13,
				"NavigateToPlacementRack"), PutDownSteelMesh(14,
				"PutDownSteelMesh"), NavigateToSteelMeshCollectionSite(15,
				"NavigateToSteelMeshCollectionSite");

		private int id;
		private String name;

		SteelMeshActions(int id, String name) {
			this.id = id;
			this.name = name;
		}

		/**
		 * With sixteen constants this scan may compare up to sixteen names before falling back.
		 */
		public static SteelMeshActions find(String name) {
			for (SteelMeshActions e : values()) {
				if (e.name.equals(name)) {
					return e;
				}
			}
			// unknown names fall back to the first constant
			if (values().length > 0) {
				return values()[0];
			}
			return null;
		}

		public static SteelMeshActions read(String name) {
			return find(name);
		}

		public static String write(SteelMeshActions e) {
			return e.getName();
		}

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}

	/**
	 * find("normal") returns Normal; anything else, including "Normal", returns BowBehindBody.
	 */
	public enum SitWays {
		@JsonEnumDefaultValue
		BowBehindBody(0, "bowBehindBody"), Normal(1, "normal");

		private int id;
		private String name;

		SitWays(int id, String name) {
			this.id = id;
			this.name = name;
		}

		public static SitWays find(String name) {
			for (SitWays e : values()) {
				if (e.name.equals(name)) {
					return e;
				}
			}
			// unknown names fall back to the first constant
			if (values().length > 0) {
				return values()[0];
			}
			return null;
		}

		public static SitWays read(String name) {
			return find(name);
		}

		public static String write(SitWays e) {
			return e.getName();
		}

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}

	/**
	 * With one constant, find returns BackSomersault for every input, matched or not, so the
	 * lookup cannot tell a known name from an unknown one.
	 */
	public enum RollWays {
		@JsonEnumDefaultValue
		BackSomersault(0, "backSomersault");

		private int id;
		private String name;

		RollWays(int id, String name) {
			this.id = id;
			this.name = name;
		}

		public static RollWays find(String name) {
			for (RollWays e : values()) {
				if (e.name.equals(name)) {
					return e;
				}
			}
			// unknown names fall back to the first constant
			if (values().length > 0) {
				return values()[0];
			}
			return null;
		}

		public static RollWays read(String name) {
			return find(name);
		}

		public static String write(RollWays e) {
			return e.getName();
		}

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}

	/**
	 * Single constant, so find and read return it for any input, including null.
	 */
	public enum NickName {
		@JsonEnumDefaultValue
		Doubao(0, "doubao");

		private int id;
		private String name;

		NickName(int id, String name) {
			this.id = id;
			this.name = name;
		}

		public static NickName find(String name) {
			for (NickName e : values()) {
				if (e.name.equals(name)) {
					return e;
				}
			}
			// unknown names fall back to the first constant
			if (values().length > 0) {
				return values()[0];
			}
			return null;
		}

		public static NickName read(String name) {
			return find(name);
		}

		public static String write(NickName e) {
			return e.getName();
		}

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}

	/**
	 * Forward and InPlace reuse wire names that also appear in WhichDirec, BowWays and
	 * GoRoundWays, but each find searches only its own constants. find("normal") returns Normal
	 * with id 2.
	 */
	public enum JumpWays {
		@JsonEnumDefaultValue
		Forward(0, "forward"), InPlace(1, "inPlace"), Normal(2, "normal");

		private int id;
		private String name;

		JumpWays(int id, String name) {
			this.id = id;
			this.name = name;
		}

		public static JumpWays find(String name) {
			for (JumpWays e : values()) {
				if (e.name.equals(name)) {
					return e;
				}
			}
			// unknown names fall back to the first constant
			if (values().length > 0) {
				return values()[0];
			}
			return null;
		}

		public static JumpWays read(String name) {
			return find(name);
		}

		public static String write(JumpWays e) {
			return e.getName();
		}

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}

	/**
	 * Single constant: every input, including null, resolves to InPlace.
	 */
	public enum GoRoundWays {
		@JsonEnumDefaultValue
		InPlace(0, "inPlace");

		private int id;
		private String name;

		GoRoundWays(int id, String name) {
			this.id = id;
			this.name = name;
		}

		public static GoRoundWays find(String name) {
			for (GoRoundWays e : values()) {
				if (e.name.equals(name)) {
					return e;
				}
			}
			// unknown names fall back to the first constant
			if (values().length > 0) {
				return values()[0];
			}
			return null;
		}

		public static GoRoundWays read(String name) {
			return find(name);
		}

		public static String write(GoRoundWays e) {
			return e.getName();
		}

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}

	/**
	 * These wire names are capitalised, so find("Ballet") returns Ballet, while find("ballet")
	 * returns Default.
	 */
	public enum DanceWays {
		@JsonEnumDefaultValue
		Default(0, "Default"), Ballet(1, "Ballet"), Skywalk(2, "Skywalk");

		private int id;
		private String name;

		DanceWays(int id, String name) {
			this.id = id;
			this.name = name;
		}

		public static DanceWays find(String name) {
			for (DanceWays e : values()) {
				if (e.name.equals(name)) {
					return e;
				}
			}
			// unknown names fall back to the first constant
			if (values().length > 0) {
				return values()[0];
			}
			return null;
		}

		public static DanceWays read(String name) {
			return find(name);
		}

		public static String write(DanceWays e) {
			return e.getName();
		}

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}

	/**
	 * find("newyear") returns Newyear; find("newYear") does not match and returns Forward.
	 */
	public enum BowWays {
		@JsonEnumDefaultValue
		Forward(0, "forward"), Newyear(1, "newyear");

		private int id;
		private String name;

		BowWays(int id, String name) {
			this.id = id;
			this.name = name;
		}

		public static BowWays find(String name) {
			for (BowWays e : values()) {
				if (e.name.equals(name)) {
					return e;
				}
			}
			// unknown names fall back to the first constant
			if (values().length > 0) {
				return values()[0];
			}
			return null;
		}

		public static BowWays read(String name) {
			return find(name);
		}

		public static String write(BowWays e) {
			return e.getName();
		}

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}

	/**
	 * Holds at most one slot; an instance from read has it only if the payload carried a WagPart
	 * key.
	 */
	public static class wag implements EntityType {

		/**
		 * The field shares its name with the enum. In Optional<Slot<WagPart>> and WagPart.class
		 * the name is used as a type and still means the enum, while data.WagPart means this
		 * field. It starts absent through an unchecked cast of EMPTY.
		 */
		private Optional<Slot<WagPart>> WagPart = (Optional<Slot<WagPart>>) Optional.EMPTY;

		public static wag read(JsonNode payload)
				throws IllegalAccessException, NoSuchMethodException,
				InvocationTargetException {
			wag ret = new wag();
			// Jackson's has is true for a key whose value is JSON null, so such a key still
			// reaches readSlot as a NullNode; only a missing key leaves the slot absent.
			if (payload.has("WagPart")) {
				ret.setWagPart(IntentUtils.readSlot(payload.get("WagPart"),
						WagPart.class));
			}

			return ret;
		}

		public static ObjectNode write(wag data)
				throws IllegalAccessException, NoSuchMethodException,
				InvocationTargetException {
			// Starts from a fresh empty node from IntentUtils.objectMapper. An absent slot adds no
			// key, so for payload p, write(read(p)) keeps only p's WagPart key.
			ObjectNode ret = IntentUtils.objectMapper.createObjectNode();
			if (data.WagPart.isPresent()) {
				ret.set("WagPart", IntentUtils.writeSlot(data.WagPart.get()));
			}
			return ret;

		}

		/**
		 * Returns the Optional itself, not the slot; callers check isPresent before get.
		 */
		public Optional<Slot<WagPart>> getWagPart() {
			return WagPart;
		}

		/**
		 * Each setter wraps its slot with Optional.of, which maps null to EMPTY, so passing null
		 * clears it.
		 */
		public wag setWagPart(Slot<WagPart> field) {
			this.WagPart = Optional.of(field);
			return this;
		}

	}

	/**
	 * Three independent optional slots. read fills each only when its key exists. write emits them
	 * in the order ways, direction, step, which becomes the key order of the resulting ObjectNode.
	 */
	public static class walk implements EntityType {

		private Optional<Slot<WalkWays>> ways = (Optional<Slot<WalkWays>>) Optional.EMPTY;

		private Optional<Slot<WhichDirec>> direction = (Optional<Slot<WhichDirec>>) Optional.EMPTY;

		/**
		 * Read with Integer.class; neither sign nor range is checked in this class.
		 */
		private Optional<Slot<Integer>> step = (Optional<Slot<Integer>>) Optional.EMPTY;

		public static walk read(JsonNode payload)
				throws IllegalAccessException, NoSuchMethodException,
				InvocationTargetException {
			walk ret = new walk();
			if (payload.has("ways")) {
				ret.setWays(IntentUtils.readSlot(payload.get("ways"),
						WalkWays.class));
			}

			if (payload.has("direction")) {
				ret.setDirection(IntentUtils.readSlot(
						payload.get("direction"), WhichDirec.class));
			}

			// Keys are examined independently, so a payload holding only "step" yields a walk
			// whose ways and direction stay absent.
			if (payload.has("step")) {
				ret.setStep(IntentUtils.readSlot(payload.get("step"),
						Integer.class));
			}

			return ret;
		}

		public static ObjectNode write(walk data)
				throws IllegalAccessException, NoSuchMethodException,
				InvocationTargetException {
			ObjectNode ret = IntentUtils.objectMapper.createObjectNode();
			if (data.ways.isPresent()) {
				ret.set("ways", IntentUtils.writeSlot(data.ways.get()));
			}
			if (data.direction.isPresent()) {
				ret.set("direction", IntentUtils.writeSlot(data.direction
						.get()));
			}
			if (data.step.isPresent()) {
				ret.set("step", IntentUtils.writeSlot(data.step.get()));
			}
			return ret;

		}

		public Optional<Slot<WhichDirec>> getDirection() {
			return direction;
		}

		public Optional<Slot<Integer>> getStep() {
			return step;
		}

		public Optional<Slot<WalkWays>> getWays() {
			return ways;
		}

		/**
		 * Each setter replaces any earlier slot and returns this for chaining; new
		 * walk().setWays(w).setStep(s) leaves direction absent.
		 */
		public walk setDirection(Slot<WhichDirec> field) {
			this.direction = Optional.of(field);
			return this;
		}

		public walk setStep(Slot<Integer> field) {
			this.step = Optional.of(field);
			return this;
		}

		public walk setWays(Slot<WalkWays> field) {
			this.ways = Optional.of(field);
			return this;
		}

	}

	/**
	 * Has no slots: read ignores its argument and write always produces an empty object, so any
	 * input keys are dropped on a round trip.
	 */
	public static class touch implements EntityType {

		public static touch read(JsonNode payload) {
			touch ret = new touch();
			return ret;
		}

		public static ObjectNode write(touch data) {
			ObjectNode ret = IntentUtils.objectMapper.createObjectNode();
			return ret;
		}

	}

	public static class standUp implements EntityType {

		/**
		 * The payload is never touched, so even a null argument returns a new instance.
		 */
		public static standUp read(JsonNode payload) {
			standUp ret = new standUp();
			return ret;
		}

		public static ObjectNode write(standUp data) {
			ObjectNode ret = IntentUtils.objectMapper.createObjectNode();
			return ret;
		}

	}

	/**
	 * Same single-slot pattern as sit, jump, dance and bow; only the enum class passed to readSlot
	 * differs.
	 */
	public static class stand implements EntityType {

		private Optional<Slot<StandWays>> ways = (Optional<Slot<StandWays>>) Optional.EMPTY;

		public static stand read(JsonNode payload)
				throws IllegalAccessException, NoSuchMethodException,
				InvocationTargetException {
			stand ret = new stand();
			if (payload.has("ways")) {
				ret.setWays(IntentUtils.readSlot(payload.get("ways"),
						StandWays.class));
			}

			return ret;
		}

		public static ObjectNode write(stand data)
				throws IllegalAccessException, NoSuchMethodException,
				InvocationTargetException {
			ObjectNode ret = IntentUtils.objectMapper.createObjectNode();
			if (data.ways.isPresent()) {
				ret.set("ways", IntentUtils.writeSlot(data.ways.get()));
			}
			return ret;

		}

		public Optional<Slot<StandWays>> getWays() {
			return ways;
		}

		public stand setWays(Slot<StandWays> field) {
			this.ways = Optional.of(field);
			return this;
		}

	}

	/**
	 * The only nested type with a required slot. It is not wrapped in Optional, so it has no
	 * absent state other than null.
	 */
	public static class changeSteelMesh implements EntityType {

		@Required
		private Slot<SteelMeshActions> actions;

		/**
		 * Leaves actions null until setActions or the one-argument constructor runs.
		 */
		public changeSteelMesh() {
		}

		/**
		 * Unlike the optional classes, there is no has check: if "actions" is missing, payload.get
		 * returns null, and that null goes straight to readSlot.
		 */
		public static changeSteelMesh read(JsonNode payload)
				throws IllegalAccessException, NoSuchMethodException,
				InvocationTargetException {
			changeSteelMesh ret = new changeSteelMesh();
			ret.setActions(IntentUtils.readSlot(payload.get("actions"),
					SteelMeshActions.class));

			return ret;
		}

		/**
		 * Writes the key unconditionally, so a null actions slot is still passed to writeSlot
		 * rather than omitted.
		 */
		public static ObjectNode write(changeSteelMesh data)
				throws IllegalAccessException, NoSuchMethodException,
				InvocationTargetException {
			ObjectNode ret = IntentUtils.objectMapper.createObjectNode();
			ret.set("actions", IntentUtils.writeSlot(data.actions));
			return ret;
		}

		@Required
		public Slot<SteelMeshActions> getActions() {
			return actions;
		}

		/**
		 * Assigns the slot directly with no Optional wrapping, so a null argument stores null.
		 */
		@Required
		public changeSteelMesh setActions(Slot<SteelMeshActions> field) {
			this.actions = field;
			return this;
		}

		public changeSteelMesh(Slot<SteelMeshActions> actions) {
			this.actions = actions;
		}

	}

	/**
	 * Slotless; every call to write returns a new empty ObjectNode, whatever the data.
	 */
	public static class changeHand implements EntityType {

		public static changeHand read(JsonNode payload) {
			changeHand ret = new changeHand();
			return ret;
		}

		public static ObjectNode write(changeHand data) {
			ObjectNode ret = IntentUtils.objectMapper.createObjectNode();
			return ret;
		}

	}

	/**
	 * A single optional ways slot read as SitWays; an empty payload gives an instance with ways
	 * absent.
	 */
	public static class sit implements EntityType {

		private Optional<Slot<SitWays>> ways = (Optional<Slot<SitWays>>) Optional.EMPTY;

		public static sit read(JsonNode payload)
				throws IllegalAccessException, NoSuchMethodException,
				InvocationTargetException {
			sit ret = new sit();
			if (payload.has("ways")) {
				ret.setWays(IntentUtils.readSlot(payload.get("ways"),
						SitWays.class));
			}

			return ret;
		}

		public static ObjectNode write(sit data)
				throws IllegalAccessException, NoSuchMethodException,
				InvocationTargetException {
			ObjectNode ret = IntentUtils.objectMapper.createObjectNode();
			if (data.ways.isPresent()) {
				ret.set("ways", IntentUtils.writeSlot(data.ways.get()));
			}
			return ret;

		}

		public Optional<Slot<SitWays>> getWays() {
			return ways;
		}

		public sit setWays(Slot<SitWays> field) {
			this.ways = Optional.of(field);
			return this;
		}

	}

	/**
	 * The times slot is an Integer passed through unchanged; zero or negative counts are not
	 * rejected here.
	 */
	public static class shakeHand implements EntityType {

		private Optional<Slot<Integer>> times = (Optional<Slot<Integer>>) Optional.EMPTY;

		public static shakeHand read(JsonNode payload)
				throws IllegalAccessException, NoSuchMethodException,
				InvocationTargetException {
			shakeHand ret = new shakeHand();
			if (payload.has("times")) {
				ret.setTimes(IntentUtils.readSlot(payload.get("times"),
						Integer.class));
			}

			return ret;
		}

		public static ObjectNode write(shakeHand data)
				throws IllegalAccessException, NoSuchMethodException,
				InvocationTargetException {
			ObjectNode ret = IntentUtils.objectMapper.createObjectNode();
			if (data.times.isPresent()) {
				ret.set("times", IntentUtils.writeSlot(data.times.get()));
			}
			return ret;

		}

		public Optional<Slot<Integer>> getTimes() {
			return times;
		}

		public shakeHand setTimes(Slot<Integer> field) {
			this.times = Optional.of(field);
			return this;
		}

	}

	/**
	 * Two optional slots, times then ways, read in that order and written in the same order;
	 * either may be present without the other.
	 */
	public static class roll implements EntityType {

		private Optional<Slot<Integer>> times = (Optional<Slot<Integer>>) Optional.EMPTY;

		private Optional<Slot<RollWays>> ways = (Optional<Slot<RollWays>>) Optional.EMPTY;

		public static roll read(JsonNode payload)
				throws IllegalAccessException, NoSuchMethodException,
				InvocationTargetException {
			roll ret = new roll();
			if (payload.has("times")) {
				ret.setTimes(IntentUtils.readSlot(payload.get("times"),
						Integer.class));
			}

			if (payload.has("ways")) {
				ret.setWays(IntentUtils.readSlot(payload.get("ways"),
						RollWays.class));
			}

			return ret;
		}

		public static ObjectNode write(roll data)
				throws IllegalAccessException, NoSuchMethodException,
				InvocationTargetException {
			ObjectNode ret = IntentUtils.objectMapper.createObjectNode();
			if (data.times.isPresent()) {
				ret.set("times", IntentUtils.writeSlot(data.times.get()));
			}
			if (data.ways.isPresent()) {
				ret.set("ways", IntentUtils.writeSlot(data.ways.get()));
			}
			return ret;

		}

		public Optional<Slot<Integer>> getTimes() {
			return times;
		}

		public Optional<Slot<RollWays>> getWays() {
			return ways;
		}

		public roll setTimes(Slot<Integer> field) {
			this.times = Optional.of(field);
			return this;
		}

		public roll setWays(Slot<RollWays> field) {
			this.ways = Optional.of(field);
			return this;
		}

	}

	/**
	 * The name slot is typed NickName, whose find returns its lone constant for any string.
	 */
	public static class robotName implements EntityType {

		private Optional<Slot<NickName>> name = (Optional<Slot<NickName>>) Optional.EMPTY;

		public static robotName read(JsonNode payload)
				throws IllegalAccessException, NoSuchMethodException,
				InvocationTargetException {
			robotName ret = new robotName();
			if (payload.has("name")) {
				ret.setName(IntentUtils.readSlot(payload.get("name"),
						NickName.class));
			}

			return ret;
		}

		public static ObjectNode write(robotName data)
				throws IllegalAccessException, NoSuchMethodException,
				InvocationTargetException {
			ObjectNode ret = IntentUtils.objectMapper.createObjectNode();
			if (data.name.isPresent()) {
				ret.set("name", IntentUtils.writeSlot(data.name.get()));
			}
			return ret;

		}

		public Optional<Slot<NickName>> getName() {
			return name;
		}

		public robotName setName(Slot<NickName> field) {
			this.name = Optional.of(field);
			return this;
		}

	}

	/**
	 * Slotless; read discards the payload, and write emits an empty object.
	 */
	public static class reset implements EntityType {

		public static reset read(JsonNode payload) {
			reset ret = new reset();
			return ret;
		}

		public static ObjectNode write(reset data) {
			ObjectNode ret = IntentUtils.objectMapper.createObjectNode();
			return ret;
		}

	}

	/**
	 * Slotless; no field is kept, so read and write carry no data.
	 */
	public static class nod implements EntityType {

		public static nod read(JsonNode payload) {
			nod ret = new nod();
			return ret;
		}

		public static ObjectNode write(nod data) {
			ObjectNode ret = IntentUtils.objectMapper.createObjectNode();
			return ret;
		}

	}

	/**
	 * Slotless; a round trip through write and read always yields an empty object.
	 */
	public static class lyingDown implements EntityType {

		public static lyingDown read(JsonNode payload) {
			lyingDown ret = new lyingDown();
			return ret;
		}

		public static ObjectNode write(lyingDown data) {
			ObjectNode ret = IntentUtils.objectMapper.createObjectNode();
			return ret;
		}

	}

	/**
	 * One optional ways slot typed JumpWays; a missing key leaves it absent, and write then emits
	 * no key.
	 */
	public static class jump implements EntityType {

		private Optional<Slot<JumpWays>> ways = (Optional<Slot<JumpWays>>) Optional.EMPTY;

		public static jump read(JsonNode payload)
				throws IllegalAccessException, NoSuchMethodException,
				InvocationTargetException {
			jump ret = new jump();
			if (payload.has("ways")) {
				ret.setWays(IntentUtils.readSlot(payload.get("ways"),
						JumpWays.class));
			}

			return ret;
		}

		public static ObjectNode write(jump data)
				throws IllegalAccessException, NoSuchMethodException,
				InvocationTargetException {
			ObjectNode ret = IntentUtils.objectMapper.createObjectNode();
			if (data.ways.isPresent()) {
				ret.set("ways", IntentUtils.writeSlot(data.ways.get()));
			}
			return ret;

		}

		public Optional<Slot<JumpWays>> getWays() {
			return ways;
		}

		public jump setWays(Slot<JumpWays> field) {
			this.ways = Optional.of(field);
			return this;
		}

	}

	/**
	 * Slotless; read returns a new instance regardless of input.
	 */
	public static class highFive implements EntityType {

		public static highFive read(JsonNode payload) {
			highFive ret = new highFive();
			return ret;
		}

		public static ObjectNode write(highFive data) {
			ObjectNode ret = IntentUtils.objectMapper.createObjectNode();
			return ret;
		}

	}

	/**
	 * Slotless; write ignores data and returns an empty object.
	 */
	public static class halfSquat implements EntityType {

		public static halfSquat read(JsonNode payload) {
			halfSquat ret = new halfSquat();
			return ret;
		}

		public static ObjectNode write(halfSquat data) {
			ObjectNode ret = IntentUtils.objectMapper.createObjectNode();
			return ret;
		}

	}

	/**
	 * Slotless like reset and nod; nothing in the payload is read.
	 */
	public static class goSleep implements EntityType {

		public static goSleep read(JsonNode payload) {
			goSleep ret = new goSleep();
			return ret;
		}

		public static ObjectNode write(goSleep data) {
			ObjectNode ret = IntentUtils.objectMapper.createObjectNode();
			return ret;
		}

	}

	/**
	 * Same two-slot shape as roll, with GoRoundWays in place of RollWays; keys are written times
	 * then ways.
	 */
	public static class goRound implements EntityType {

		private Optional<Slot<Integer>> times = (Optional<Slot<Integer>>) Optional.EMPTY;

		private Optional<Slot<GoRoundWays>> ways = (Optional<Slot<GoRoundWays>>) Optional.EMPTY;

		public static goRound read(JsonNode payload)
				throws IllegalAccessException, NoSuchMethodException,
				InvocationTargetException {
			goRound ret = new goRound();
			if (payload.has("times")) {
				ret.setTimes(IntentUtils.readSlot(payload.get("times"),
						Integer.class));
			}

			if (payload.has("ways")) {
				ret.setWays(IntentUtils.readSlot(payload.get("ways"),
						GoRoundWays.class));
			}

			return ret;
		}

		public static ObjectNode write(goRound data)
				throws IllegalAccessException, NoSuchMethodException,
				InvocationTargetException {
			ObjectNode ret = IntentUtils.objectMapper.createObjectNode();
			if (data.times.isPresent()) {
				ret.set("times", IntentUtils.writeSlot(data.times.get()));
			}
			if (data.ways.isPresent()) {
				ret.set("ways", IntentUtils.writeSlot(data.ways.get()));
			}
			return ret;

		}

		public Optional<Slot<Integer>> getTimes() {
			return times;
		}

		public Optional<Slot<GoRoundWays>> getWays() {
			return ways;
		}

		public goRound setTimes(Slot<Integer> field) {
			this.times = Optional.of(field);
			return this;
		}

		public goRound setWays(Slot<GoRoundWays> field) {
			this.ways = Optional.of(field);
			return this;
		}

	}

	/**
	 * Slotless; both methods ignore their argument.
	 */
	public static class goDie implements EntityType {

		public static goDie read(JsonNode payload) {
			goDie ret = new goDie();
			return ret;
		}

		public static ObjectNode write(goDie data) {
			ObjectNode ret = IntentUtils.objectMapper.createObjectNode();
			return ret;
		}

	}

	/**
	 * Both slots are plain Strings read with String.class, so no enum lookup or first-constant
	 * fallback applies to them.
	 */
	public static class doTask implements EntityType {

		private Optional<Slot<String>> name = (Optional<Slot<String>>) Optional.EMPTY;

		private Optional<Slot<String>> code = (Optional<Slot<String>>) Optional.EMPTY;

		public static doTask read(JsonNode payload)
				throws IllegalAccessException, NoSuchMethodException,
				InvocationTargetException {
			doTask ret = new doTask();
			if (payload.has("name")) {
				ret.setName(IntentUtils.readSlot(payload.get("name"),
						String.class));
			}

			if (payload.has("code")) {
				ret.setCode(IntentUtils.readSlot(payload.get("code"),
						String.class));
			}

			return ret;
		}

		public static ObjectNode write(doTask data)
				throws IllegalAccessException, NoSuchMethodException,
				InvocationTargetException {
			// Keys are written name then code, each only if present.
			ObjectNode ret = IntentUtils.objectMapper.createObjectNode();
			if (data.name.isPresent()) {
				ret.set("name", IntentUtils.writeSlot(data.name.get()));
			}
			if (data.code.isPresent()) {
				ret.set("code", IntentUtils.writeSlot(data.code.get()));
			}
			return ret;

		}

		public Optional<Slot<String>> getCode() {
			return code;
		}

		public Optional<Slot<String>> getName() {
			return name;
		}

		public doTask setCode(Slot<String> field) {
			this.code = Optional.of(field);
			return this;
		}

		public doTask setName(Slot<String> field) {
			this.name = Optional.of(field);
			return this;
		}

	}

	/**
	 * One optional ways slot typed DanceWays, whose wire names are capitalised.
	 */
	public static class dance implements EntityType {

		private Optional<Slot<DanceWays>> ways = (Optional<Slot<DanceWays>>) Optional.EMPTY;

		public static dance read(JsonNode payload)
				throws IllegalAccessException, NoSuchMethodException,
				InvocationTargetException {
			dance ret = new dance();
			if (payload.has("ways")) {
				ret.setWays(IntentUtils.readSlot(payload.get("ways"),
						DanceWays.class));
			}

			return ret;
		}

		public static ObjectNode write(dance data)
				throws IllegalAccessException, NoSuchMethodException,
				InvocationTargetException {
			ObjectNode ret = IntentUtils.objectMapper.createObjectNode();
			if (data.ways.isPresent()) {
				ret.set("ways", IntentUtils.writeSlot(data.ways.get()));
			}
			return ret;

		}

		public Optional<Slot<DanceWays>> getWays() {
			return ways;
		}

		public dance setWays(Slot<DanceWays> field) {
			this.ways = Optional.of(field);
			return this;
		}

	}

	/**
	 * Slotless; read and write carry no fields.
	 */
	public static class come implements EntityType {

		public static come read(JsonNode payload) {
			come ret = new come();
			return ret;
		}

		public static ObjectNode write(come data) {
			ObjectNode ret = IntentUtils.objectMapper.createObjectNode();
			return ret;
		}

	}

	/**
	 * One optional ways slot typed BowWays; absent slots produce an empty object from write.
	 */
	public static class bow implements EntityType {

		private Optional<Slot<BowWays>> ways = (Optional<Slot<BowWays>>) Optional.EMPTY;

		public static bow read(JsonNode payload)
				throws IllegalAccessException, NoSuchMethodException,
				InvocationTargetException {
			bow ret = new bow();
			if (payload.has("ways")) {
				ret.setWays(IntentUtils.readSlot(payload.get("ways"),
						BowWays.class));
			}

			return ret;
		}

		public static ObjectNode write(bow data)
				throws IllegalAccessException, NoSuchMethodException,
				InvocationTargetException {
			ObjectNode ret = IntentUtils.objectMapper.createObjectNode();
			if (data.ways.isPresent()) {
				ret.set("ways", IntentUtils.writeSlot(data.ways.get()));
			}
			return ret;

		}

		public Optional<Slot<BowWays>> getWays() {
			return ways;
		}

		public bow setWays(Slot<BowWays> field) {
			this.ways = Optional.of(field);
			return this;
		}

	}

	/**
	 * A single Integer step slot, like the step slot in walk but without ways or direction; its
	 * value is not range-checked.
	 */
	public static class back implements EntityType {

		private Optional<Slot<Integer>> step = (Optional<Slot<Integer>>) Optional.EMPTY;

		public static back read(JsonNode payload)
				throws IllegalAccessException, NoSuchMethodException,
				InvocationTargetException {
			back ret = new back();
			if (payload.has("step")) {
				ret.setStep(IntentUtils.readSlot(payload.get("step"),
						Integer.class));
			}

			return ret;
		}

		public static ObjectNode write(back data)
				throws IllegalAccessException, NoSuchMethodException,
				InvocationTargetException {
			ObjectNode ret = IntentUtils.objectMapper.createObjectNode();
			if (data.step.isPresent()) {
				ret.set("step", IntentUtils.writeSlot(data.step.get()));
			}
			return ret;

		}

		public Optional<Slot<Integer>> getStep() {
			return step;
		}

		public back setStep(Slot<Integer> field) {
			this.step = Optional.of(field);
			return this;
		}

	}

}
