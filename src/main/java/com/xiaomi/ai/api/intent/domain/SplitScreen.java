/*
 * Maps a split-screen request that has no slots and no stored entity type: read ignores its input,
 * write always gives an empty JSON object, and entityValue makes a new general.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

@SuppressWarnings("all")
public class SplitScreen<T extends EntityType> extends IntentionEntity<T, general> {

	/**
	 * Neither entity nor entitySchema is read, so every input gives an identical empty instance.
	 */
	public static SplitScreen read(JsonNode entity, Optional<String> entitySchema) {
		SplitScreen intentionEntity = new SplitScreen();
		return intentionEntity;
	}

	public static JsonNode write(SplitScreen intentionEntity) {
		ObjectNode entityNode = IntentUtils.objectMapper.createObjectNode();
		return entityNode;
	}

	@Override
	public T entityValue() {
		// A new general on each call, cast unchecked to T.
		return (T) new general();
	}

}
