/*
 * Converts between a JSON object and an entity holding three optional string slots: keyword,
 * target and app. read starts from an entity whose slots are all Optional.EMPTY and fills each
 * slot whose key the input has, through IntentUtils.readSlot. write builds a fresh ObjectNode and
 * emits a key only for a present slot, so a key missing on read is also missing on write. The
 * class keeps no entity type of its own, so its JSON carries nothing beyond these slot keys.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.InvocationTargetException;

import com.xiaomi.common.Optional;

public class BackIntent<T extends EntityType>
		extends com.xiaomi.ai.api.intent.IntentionEntity<T, com.xiaomi.ai.api.intent.general> {

	private Optional<Slot<String>> keyword = Optional.EMPTY;

	private Optional<Slot<String>> target = Optional.EMPTY;

	private Optional<Slot<String>> app = Optional.EMPTY;

	@Override
	public T entityValue() {
		// No entity type is stored, so each call builds a new general instance and casts it
		// unchecked to T.
		return (T) new general();
	}

	public static BackIntent read(
			com.fasterxml.jackson.databind.JsonNode jsonNodes, Optional<String> intentionEntityName)
			throws IllegalAccessException, InvocationTargetException,
			NoSuchMethodException {
		BackIntent entity = new BackIntent();

		// Each slot is read only under its own jsonNodes.has guard, so a slot absent from the input
		// stays at Optional.EMPTY.
		if (jsonNodes.has("keyword")) {
			entity.setKeyword(
					com.xiaomi.ai.api.intent.IntentUtils.readSlot(
							jsonNodes.get("keyword"),
							String.class));
		}

		if (jsonNodes.has("target")) {
			entity.setTarget(
					com.xiaomi.ai.api.intent.IntentUtils.readSlot(
							jsonNodes.get("target"),
							String.class));
		}

		if (jsonNodes.has("app")) {
			entity.setApp(
					com.xiaomi.ai.api.intent.IntentUtils.readSlot(
							jsonNodes.get("app"),
							String.class));
		}

		return entity;
	}

	public static JsonNode write(
			BackIntent entity) throws IllegalAccessException,
			InvocationTargetException, NoSuchMethodException {
		// Built straight from the shared objectMapper rather than from writeEntityType, since this
		// class has no entity type to serialize.
		com.fasterxml.jackson.databind.node.ObjectNode objectNode =
				com.xiaomi.ai.api.intent.IntentUtils.objectMapper.createObjectNode();

		// The slot fields are read directly, and get() on the raw entity is cast to Slot so
		// writeSlot accepts it.
		if (entity.keyword.isPresent()) {
			objectNode.set("keyword", com.xiaomi.ai.api.intent.IntentUtils.writeSlot(
							(Slot) entity.keyword.get()));
		}

		if (entity.target.isPresent()) {
			objectNode.set("target", com.xiaomi.ai.api.intent.IntentUtils.writeSlot(
							(Slot) entity.target.get()));
		}

		if (entity.app.isPresent()) {
			objectNode.set("app", com.xiaomi.ai.api.intent.IntentUtils.writeSlot(
							(Slot) entity.app.get()));
		}

		return objectNode;
	}

	public Optional<Slot<String>> getApp() {
		return app;
	}

	public Optional<Slot<String>> getKeyword() {
		return keyword;
	}

	public Optional<Slot<String>> getTarget() {
		return target;
	}

	/**
	 * Setters always wrap through Optional.of, which maps null to EMPTY, so passing null clears
	 * the slot.
	 */
	public BackIntent setApp(Slot<String> app) {
		this.app = Optional.of(app);
		return this;
	}

	public BackIntent setKeyword(Slot<String> keyword) {
		this.keyword = Optional.of(keyword);
		return this;
	}

	public BackIntent setTarget(Slot<String> target) {
		this.target = Optional.of(target);
		return this;
	}

}
