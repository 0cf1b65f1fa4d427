/*
 * Maps a sound-and-vibration settings request between JSON and Java, carrying at most one slot:
 * the page to open. read builds an instance from an entity node, and write turns one back into a
 * node. SubPage maps the wire strings to enum constants and falls back to Assistant. There is no
 * stored entity type, so entityValue makes a general on each call.
 */
package com.xiaomi.ai.api.intent.domain;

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

@SuppressWarnings("all")
public class SoundVibration<T extends EntityType> extends IntentionEntity<T, general> {

	/**
	 * Starts as Optional.EMPTY, so write leaves out the page key until setPage or read stores a
	 * slot.
	 */
	private Optional<Slot<SubPage>> page = (Optional<Slot<SubPage>>) Optional.EMPTY;

	/**
	 * entitySchema is not used here, and keys other than "page" are ignored, so any node gives an
	 * instance.
	 */
	public static SoundVibration read(JsonNode entity, Optional<String> entitySchema) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		SoundVibration soundVibration = new SoundVibration();
		if (entity.has("page")) {
			soundVibration.setPage(IntentUtils.readSlot(entity.get("page"), SoundVibration.SubPage.class));
		}
		return soundVibration;
	}

	/**
	 * Unlike SoundVolume and Soundbox, the node here is built fresh rather than taken from an
	 * entity-type writer.
	 */
	public static JsonNode write(SoundVibration soundVibration) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		ObjectNode entityNode = IntentUtils.objectMapper.createObjectNode();
		if (soundVibration.page.isPresent()) {
			// set takes the key first and the node second. An unset page gives an empty object.
			entityNode.set("page", IntentUtils.writeSlot((Slot) soundVibration.page.get()));
		}
		return entityNode;
	}

	@Override
	public T entityValue() {
		// Each call makes a new general, so two calls never return the same object.
		return (T) new general();
	}

	public Optional<Slot<SubPage>> getPage() {
		return this.page;
	}

	public SoundVibration setPage(Slot<SubPage> page) {
		this.page = Optional.of(page);
		return this;
	}

	public enum SubPage {

		/**
		 * Jackson uses this constant for unknown names when its read-unknown-as-default feature is
		 * on, which matches the fallback in find.
		 */
		@JsonEnumDefaultValue
		Assistant(1, "assistant"),
		DontDisturb(2, "dontDisturb"),
		CallShow(3, "callShow"),
		More(4, "more"),
		Quality(5, "quality"),
		Dubi(6, "dubi"),
		Earphone(7, "earphone")
		;
		private int id;
		private String name;

		private SubPage(int id, String name)
		{
			this.id = id;
			this.name = name;
		}

		/**
		 * The match is exact and case-sensitive on the wire name, not the constant name. So
		 * "dontDisturb" gives DontDisturb, while "DontDisturb" or null falls through and gives
		 * Assistant, the first constant.
		 */
		public static SubPage find(String name) {
			for(SubPage e : SubPage.values()) {
				if (e.name.equals(name)) {
					return e;
				}
			}
			if (SubPage.values().length > 0) {
				return SubPage.values()[0];
			}
			return null;
		}

		public static SubPage read(String name) {
			return SubPage.find(name);
		}

		/**
		 * A null enumVal throws NullPointerException.
		 */
		public static String write(SubPage enumVal) {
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
