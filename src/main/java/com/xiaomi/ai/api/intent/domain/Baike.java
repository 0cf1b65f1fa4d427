/*
 * Converts a slotless entity to and from JSON: read ignores its input and returns a new instance,
 * write always yields an empty ObjectNode, and entityValue returns a freshly built general cast to
 * T.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

public class Baike<T extends EntityType>
		extends com.xiaomi.ai.api.intent.IntentionEntity<T, com.xiaomi.ai.api.intent.general> {

	@Override
	public T entityValue() {
		return (T) new general();
	}

	public static Baike read(
			com.fasterxml.jackson.databind.JsonNode jsonNodes, Optional<String> intentionEntityName) {
		Baike entity = new Baike();

		return entity;
	}

	public static JsonNode write(
			Baike entity) {
		com.fasterxml.jackson.databind.node.ObjectNode objectNode =
				com.xiaomi.ai.api.intent.IntentUtils.objectMapper.createObjectNode();

		return objectNode;
	}


}
