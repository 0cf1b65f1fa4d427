package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import java.lang.reflect.InvocationTargetException;

import ml.OptionalValue;

/**
 * Intent with three optional string slots and no stored entity type. entityValue builds a fresh
 * general on every call instead.
 */
public class BackIntent<T extends EntityType>
		extends com.xiaomi.ai.api.intent.IntentionEntity<T, com.xiaomi.ai.api.intent.general> {

	private OptionalValue<Slot<String>> keyword = OptionalValue.b;

	private OptionalValue<Slot<String>> target = OptionalValue.b;

	private OptionalValue<Slot<String>> app = OptionalValue.b;

	@Override
	public T entityValue() {
		// The cast to T is unchecked and erased at runtime, so a T other than general fails only
		// where the caller uses the result.
		return (T) new general();
	}

	public static BackIntent read(
			g6.k_2 jsonNodes, OptionalValue<String> intentionEntityName)
			throws IllegalAccessException, InvocationTargetException,
			NoSuchMethodException {
		BackIntent entity = new BackIntent();

		// Each slot is read only under its own jsonNodes.w guard, so a slot absent from the input
		// stays at OptionalValue.b.
		if (jsonNodes.w("keyword")) {
			entity.setKeyword(
					com.xiaomi.ai.api.intent.IntentUtils.readSlot(
							jsonNodes.u("keyword"),
							String.class));
		}

		if (jsonNodes.w("target")) {
			entity.setTarget(
					com.xiaomi.ai.api.intent.IntentUtils.readSlot(
							jsonNodes.u("target"),
							String.class));
		}

		if (jsonNodes.w("app")) {
			entity.setApp(
					com.xiaomi.ai.api.intent.IntentUtils.readSlot(
							jsonNodes.u("app"),
							String.class));
		}

		return entity;
	}

	public static k_2 write(
			BackIntent entity) throws IllegalAccessException,
			InvocationTargetException, NoSuchMethodException {
		// Starts from a fresh node rather than writeEntityType, since this class has no
		// entity_type to write.
		s6.r_2 objectNode =
				com.xiaomi.ai.api.intent.IntentUtils.objectMapper.k();

		// entity is a raw BackIntent, so the field's generic type is erased and the value must be
		// cast back to Slot for writeSlot.
		if (entity.keyword.b()) {
			objectNode.J(
					com.xiaomi.ai.api.intent.IntentUtils.writeSlot(
							(Slot) entity.keyword.a()),
					"keyword");
		}

		if (entity.target.b()) {
			objectNode.J(
					com.xiaomi.ai.api.intent.IntentUtils.writeSlot(
							(Slot) entity.target.a()),
					"target");
		}

		if (entity.app.b()) {
			objectNode.J(
					com.xiaomi.ai.api.intent.IntentUtils.writeSlot(
							(Slot) entity.app.a()),
					"app");
		}

		return objectNode;
	}

	public OptionalValue<Slot<String>> getApp() {
		return app;
	}

	public OptionalValue<Slot<String>> getKeyword() {
		return keyword;
	}

	public OptionalValue<Slot<String>> getTarget() {
		return target;
	}

	/**
	 * Setters always wrap through OptionalValue.c. Nothing in this class sets a slot back to
	 * OptionalValue.b.
	 */
	public BackIntent setApp(Slot<String> app) {
		this.app = OptionalValue.c(app);
		return this;
	}

	public BackIntent setKeyword(Slot<String> keyword) {
		this.keyword = OptionalValue.c(keyword);
		return this;
	}

	public BackIntent setTarget(Slot<String> target) {
		this.target = OptionalValue.c(target);
		return this;
	}

}
