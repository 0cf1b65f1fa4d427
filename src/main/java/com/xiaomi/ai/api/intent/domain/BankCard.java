/*
 * Converts a slotless entity to and from JSON: read ignores both arguments and returns a new
 * instance, write always returns a new empty ObjectNode, and entityValue builds a new general on
 * each call and casts it unchecked to T.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

public class BankCard<T extends EntityType>
		extends com.xiaomi.ai.api.intent.IntentionEntity<T, com.xiaomi.ai.api.intent.general> {

	@Override
	public T entityValue() {
		return (T) new general();
	}

	public static BankCard read(
			com.fasterxml.jackson.databind.JsonNode jsonNodes, Optional<String> intentionEntityName) {
		BankCard entity = new BankCard();

		return entity;
	}

	public static JsonNode write(
			BankCard entity) {
		com.fasterxml.jackson.databind.node.ObjectNode objectNode =
				com.xiaomi.ai.api.intent.IntentUtils.objectMapper.createObjectNode();

		return objectNode;
	}


}
